/*
 * List adapter that loads each item's small image URL into an item_pic row and, when a row is
 * tapped, opens MultiPicViewActivity on the whole list at that row.
 */
package com.fendatro.base.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.io.Serializable;
import java.util.List;

public class GridViewPicAdapter extends BaseListAdapter<ImageItemBean> {

	public GridViewPicAdapter(Context context, List<ImageItemBean> datas) {
		super(context, datas, R.layout.item_pic);
	}

	@Override
	public void convert(final ViewHolder holder, ImageItemBean item) {
		setImageByUrl(holder, R.id.item_pic_iv, item.getSmallImageUrl(),
				BitmapHelper.picSmallOptions);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MultiPicViewActivity.class);
				// The whole list is passed, not just the tapped item, and the cast requires the
				// list returned by getList to be Serializable.
				intent.putExtra("img", (Serializable) getList());
				// The position is read when the row is clicked, so a recycled view reports the row
				// it shows at that moment.
				intent.putExtra("index", holder.getPosition());
				mContext.startActivity(intent);
			}
		});
	}

}
