package com.dalnotra.view.scrollview;

/**
 * 滚动视图监听
 *
 */
public interface OnScrollChangedListener {

	/**
	 * 滚动变化
	 *
	 * @param cl 当前滚动左边位置
	 * @param ct 当前滚动上边位置
	 * @param ol 老滚动左边位置
	 * @param ot 老滚动上边位置
	 */
	public void onScrollChanged(int cl, int ct, int ol, int ot);

	/**
	 * 滚动到底部
	 */
	public void onScrollBottom();
}
