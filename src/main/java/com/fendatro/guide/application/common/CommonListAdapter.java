/*
 * Binds a list of plain strings to rows of the common list layout, one string per row as its
 * title. It relies on the base adapter for row reuse and for calling convert.
 */
package com.fendatro.guide.application.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.guide.R;

import java.util.List;

/***
 * 
 * @ClassName: CommonListAdapter
 * @Description:通用list
 * 
 */
public class CommonListAdapter extends BaseListAdapter<String> {

	public CommonListAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_common_list);
	}

	@Override
	public void convert(ViewHolder holder, String item) {

		final TextView titleTextView = holder.getView(R.id.common_list_item_title_tv);
		final ImageView view = holder.getView(R.id.common_list_item_right_iv);
		// Each row's title is the string itself, with no formatting or trimming.
		titleTextView.setText(item);
	}

}
