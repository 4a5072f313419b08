// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.upload): hears how an
// upload to the (local) file store goes; every call comes on the main thread.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

public interface UploadListener {

	void onUploading(UploadTask uploadTask);

	void onUploadFailed(UploadTask uploadTask, FailReason failReason);

	void onUploadComplete(UploadTask uploadTask);

	void onUploadCancelled(UploadTask uploadTask);
}
