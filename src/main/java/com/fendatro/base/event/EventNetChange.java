/*
 * Carries whether the network is available. The parent class shares this simple name, so it is
 * written fully qualified.
 */
package com.fendatro.base.event;

/**
 * 网络状态发生变化
 */
public class EventNetChange extends com.fendatro.base.message.callback.EventNetChange {

    private boolean netAvalible;

    public EventNetChange(boolean netAvalible) {
        this.netAvalible = netAvalible;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetAvalible() {
        return netAvalible;
    }

    public void setNetAvalible(boolean netAvalible) {
        this.netAvalible = netAvalible;
    }
}
