// Stand-in for the Alibaba Baichuan SDK (com.alibaba.sdk.android.callback): the answer to
// AlibabaSDK.asyncInit, delivered on the main thread.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
