// Stand-in for the Umeng update SDK (com.umeng.update.UmengDownloadListener): hears how the download
// of an offered build goes, on the main thread; OnDownloadEnd's value is 1 when the file is there.
package com.umeng.update;

public interface UmengDownloadListener {

	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int value, String file);
}
