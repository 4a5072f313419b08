/*
 * Loading callback whose start, success, failure and finish hooks are all empty, so subclasses
 * override only what they need.
 */
package com.dalnotra.listner;

import com.dalnotra.bean.NetErrorBean;

public abstract class OnLoadDataListner {
    public void onFinish(NetErrorBean errBean) {}

    public void onSuccess(int statusCode, byte[] data) {}

    public void onFailure(Throwable throwable) {}

    public void onStart() {}
}
