/*
 * Shows explanation entries, each a map of strings, as list rows with a title, content text and an
 * optional picture. Before every refresh the rows are re-sorted in place by their numeric "order"
 * value, so callers can change the list and then call notifyDataSetChanged.
 */
package com.fendatro.guide.application.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CommonExplainListAdapter extends BaseListAdapter<Map<String, String>> {

	public CommonExplainListAdapter(Context context, List<Map<String, String>> datas) {
		super(context, datas, R.layout.item_common_explain_list);
	}

	/**
	 * Sorting here means every refresh reorders the shared list itself, not a copy, before the
	 * base adapter redraws it.
	 */
	public void notifyDataSetChanged() {
		Collections.sort(mDatas, new ExplainCom());
		super.notifyDataSetChanged();
	};

	class ExplainCom implements Comparator<Map<String, String>> {
		public int compare(Map<String, String> lhs, Map<String, String> rhs) {
			float orderl = 0;
			float orderrhs = 0;
			// A missing or non-numeric "order" makes parseFloat throw, and that entry is then
			// treated as order 0.
			try {
				orderl = Float.parseFloat(lhs.get("order"));
			} catch (Exception e) {
			}
			try {
				orderrhs = Float.parseFloat(rhs.get("order"));
			} catch (Exception e) {
			}
			// The float difference is cut to an int, so orders closer than 1 compare as equal: 2.7
			// against 2.1 gives 0.6, which becomes 0.
			return (int) (orderl - orderrhs);
		}
	}

	@Override
	public void convert(ViewHolder holder, Map<String, String> item) {
		final TextView titleTextView = holder.getView(R.id.common_explain_list_item_title_tv);
		final TextView contentTextView = holder.getView(R.id.common_explain_list_item_content_tv);
		final ImageView imageView = holder.getView(R.id.common_explain_list_item_image_iv);

		titleTextView.setText(item.get("title"));
		contentTextView.setText(item.get("content"));

		// The picture is shown only when the "image" key holds a non-empty name; otherwise the
		// view is hidden so a reused row drops an earlier picture.
		if (item.containsKey("image")) {
			final String imgName = item.get("image");
			if (!AbStrUtil.isEmpty(imgName)) {
				imageView.setVisibility(View.VISIBLE);
				BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(imgName), imageView);
			} else {
				imageView.setVisibility(View.GONE);
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
}
