/*
 * List adapter for the image folder picker, building each row in code: a cover thumbnail, the
 * folder name, the image count and a check mark. Rows are recycled through a Holder stored in the
 * view tag. At most one row shows the check, the one at checkedPosition, which check() sets before
 * redrawing the list.
 */
package com.obladex.mediachooser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obladex.mediachooser.BucketEntry;

import java.util.List;

/**
 * 图片文件夹列表：封面、名称、图片数，当前选中的一项右侧有勾。
 */
public class BucketListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<BucketEntry> bucketList;
	/**
	 * -1 matches no position, so no row is checked until check() is called.
	 */
	private int checkedPosition = -1;

	public BucketListAdapter(Context context, List<BucketEntry> bucketList) {
		this.mContext = context;
		this.bucketList = bucketList;
	}

	/**
	 * 标记第position项为选中
	 */
	public void check(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks for a row from it.
		return bucketList == null ? 0 : bucketList.size();
	}

	@Override
	public BucketEntry getItem(int position) {
		return bucketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dp(float value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is built once and its Holder saved in the tag; recycled rows skip the building
		// and are only rebound below.
		if (convertView == null) {
			holder = new Holder();
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setBackgroundColor(Color.WHITE);
			int pad = dp(8);
			row.setPadding(pad, pad, dp(15), pad);

			holder.cover = new ImageView(mContext);
			holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.cover.setBackgroundColor(Color.LTGRAY);
			row.addView(holder.cover, new LinearLayout.LayoutParams(dp(64), dp(64)));

			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(dp(12), 0, 0, 0);
			holder.name = new TextView(mContext);
			holder.name.setTextColor(Color.BLACK);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.name.setSingleLine(true);
			texts.addView(holder.name);
			holder.count = new TextView(mContext);
			holder.count.setTextColor(Color.GRAY);
			holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			texts.addView(holder.count);
			row.addView(texts, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			holder.check = new TextView(mContext);
			holder.check.setText("\u2713");
			holder.check.setTextColor(Color.rgb(0x1A, 0xAD, 0x19));
			holder.check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			row.addView(holder.check);

			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		BucketEntry entry = getItem(position);
		holder.name.setText(entry.bucketDescripe);
		// The count is shown with the 张 suffix, e.g. 12 images read "12张".
		holder.count.setText(entry.bucketCount + "张");
		// INVISIBLE rather than GONE keeps the mark's width, so the text column is the same size
		// whether the row is checked or not.
		holder.check.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);
		// Clearing first stops a recycled row from showing the previous folder's cover while the
		// new one loads, or at all when bucketUrl is null.
		holder.cover.setImageDrawable(null);
		if (entry.bucketUrl != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(entry.bucketUrl), holder.cover);
		}
		return convertView;
	}

	private static class Holder {
		ImageView cover;
		TextView name;
		TextView count;
		TextView check;
	}
}
