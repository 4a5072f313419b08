// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.imageloader): hears how
// an image load from the (local) file store goes; calls come on the main thread.
package com.alibaba.sdk.android.media.imageloader;

public interface LoadingListener {

	void onLoadingFailed(ImageLoaderTask imageLoaderTask, String reason);

	void onLoadingComplete(ImageLoaderTask imageLoaderTask);
}
