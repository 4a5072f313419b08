// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.IListObservable): a list
// screen that the theme download helper tells when its items changed or should be reloaded.
package com.yixia.weibo.sdk;

public interface IListObservable {

	/** The shown items changed (status, progress). */
	void notifyDataSetChanged();

	/** Reload the list (e.g. after a download finished). */
	void refresh();
}
