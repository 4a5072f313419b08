// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateListener): hears the result of an
// update check on the main thread: 0 update found, 1 no update, 2 no Wi-Fi (Wi-Fi-only checks),
// 3 timed out.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
