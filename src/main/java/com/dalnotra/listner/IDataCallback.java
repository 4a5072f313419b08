/*
 * Base callback for parsed data: subclasses must implement onSuccess, and the start, progress and
 * finish hooks do nothing unless overridden.
 */
package com.dalnotra.listner;

import com.dalnotra.bean.NetErrorBean;

/**
 * 数据解析回调
 */
public abstract class IDataCallback {
    public static final int START = 0;
    public static final int DONE = 100;

    public void onStart() {

    }

    public void onProgress(int progress) {

    }

    public abstract void onSuccess(Object... result);

    public void onFinish(NetErrorBean errBean) {

    }
}
