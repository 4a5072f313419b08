/*
 * Binds like entries to avatar-and-name cells and also triggers paging: when the cell being bound
 * sits leftLimit positions before the last one, it calls the registered listener. Without a
 * listener, as in ShareActivity, no paging happens.
 */
package com.fendatro.base.guide;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

import java.util.List;

public class ShareLikeGridviewAdapter extends BaseListAdapter<LikeListItemBean> {
	private static final int AUTO_REFRESH_LIMIT = 1;
	private ShareLikeLoadMoreListener listener;
	/**
	 * The default of 1 fires on the second-to-last cell; ShareLikeActivity sets 10.
	 */
	private int leftLimit = AUTO_REFRESH_LIMIT;
	
	public ShareLikeGridviewAdapter(Context context,
			List<LikeListItemBean> datas) {
		super(context, datas, R.layout.item_common_avatar);
	}

	public void setLoadMoreListener(ShareLikeLoadMoreListener listener) {
		this.listener = listener;
	}
	
	public void setLoadMoreLimit(int limit) {
		this.leftLimit = limit;
	}

	@Override
	public void convert(ViewHolder holder, LikeListItemBean item) {
		ImageView headerIv = (ImageView) holder.getView(R.id.common_avatar_item_header_iv);
		TextView nameTv = (TextView) holder.getView(R.id.common_avatar_item_name_tv);
		// A null or empty avatar skips image loading for this cell.
		if (!AbStrUtil.isEmpty(item.getUser_avatar())) {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(item.getUser_avatar()), 
					headerIv, BitmapHelper.headOptions);
		}
		nameTv.setText(item.getUser_name());
		Log.e("testtttt", ""+holder.getPosition());
		// Example with 20 items and leftLimit 10: position 9 gives 20 - 9 - 1 = 10. This fires on
		// every bind of that position, including when the user scrolls back to it, so the listener
		// must ignore repeat calls.
		if (getCount()-holder.getPosition()-1==leftLimit && listener != null) {
			listener.startLoadMore();
		}
	}

	public interface ShareLikeLoadMoreListener {
		public void startLoadMore();
	}
}
