/*
 * Lets a list adapter inflate a row layout once and reuse it. get returns the holder stored in a
 * recycled row's tag, or inflates a new row and tags it. getView caches each child in a
 * SparseArray keyed by id, so findViewById runs once per id per row. The stored position is
 * updated on every reuse.
 */
package com.dalnotra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表行的通用ViewHolder：行视图在第一次时从布局生成并以tag保存本对象，
 * 之后复用；行内控件按id找到一次后缓存。
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		mPosition = position;
		// With attachToRoot false, parent only supplies the layout params; the adapter itself
		// returns the view to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 取得某一行的ViewHolder：convertView是本类生成的行视图时复用，否则从layoutId生成新的。
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		// The instanceof check means a row tagged with some other object gets a freshly inflated
		// layout instead of a ClassCastException.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
			return holder;
		}
		return new ViewHolder(context, parent, layoutId, position);
	}

	/**
	 * 按id取行内控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
		// assignment.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 当前绑定的行号
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * 设置行内TextView的文字
	 */
	public ViewHolder setText(int viewId, CharSequence text) {
		// Throws if the id is absent from the layout or is not a TextView.
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
}
