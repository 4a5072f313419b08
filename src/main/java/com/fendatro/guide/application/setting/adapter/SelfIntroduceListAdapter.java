/*
 * List adapter for a guide's self-introduction, where each item is either a picture or a block of
 * text. getView reuses a recycled row through ViewHolder and shows exactly one of the row's two
 * views, chosen by the item's note_type. For pictures, note_content is passed to
 * FendatroUrl.getPicUrl to form the image URL.
 */
package com.fendatro.guide.application.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.guide.adapter.BaseSelfIntroduceListAdapter;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.List;

/**
 * 自我介绍列表适配器
 * 
 */
public class SelfIntroduceListAdapter extends BaseSelfIntroduceListAdapter<ServiceContentListItemBean> {

	public SelfIntroduceListAdapter(Context context, List<ServiceContentListItemBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ServiceContentListItemBean item = getItem(position);
		final ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_self_introduce_list, position);

		TextView contentTextView = holder.getView(R.id.self_introduce_list_item_content_tv);

		ImageView contentImageView = holder.getView(R.id.self_introduce_list_item_photo_iv);

		// note_type: 1 为图片, 3 为标题
		if (1 == item.getNote_type()) {
			// 显示图片
			contentTextView.setVisibility(View.GONE);
			// Both views' visibility is set on every call. A recycled row may still show the other
			// kind of content from its previous item.
			contentImageView.setVisibility(View.VISIBLE);
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(AbStrUtil.stringNotNull(item.getNote_content())), contentImageView);
		} else {
			// 显示文字
			contentTextView.setVisibility(View.VISIBLE);
			contentImageView.setVisibility(View.GONE);
			contentTextView.setText(AbStrUtil.stringNotNull(item.getNote_content()));
			// Titles (type 3) use 20 sp, and any type other than 1 or 3 is shown as plain text at
			// 16 sp. The size is set on each call, so a reused title row does not keep its larger
			// text.
			if (3 == item.getNote_type()) {
				contentTextView.setTextSize(20);
			} else {
				contentTextView.setTextSize(16);
			}
		}

		return holder.getConvertView();
	}

}
