package com.fendatro.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 主界面Tab页Fragment基类
 * <p>
 * One page of the main screen (BaseMainActivity). The main screen creates each tab once and
 * then only hides and shows it, so a tab lives from its first selection until the main screen
 * goes away. While it lives it is subscribed to the EventBus, which delivers the public
 * onEventMainThread(...) methods a tab declares (login state, network state, system notices).
 */
public abstract class FendatroTabFragment extends FendatroBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than a view callback, because the tab is only hidden and
        // shown. The subscription therefore lasts the tab's whole life.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        // A tab without onEvent methods never got registered, so it is skipped here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus refuses a subscriber without any onEvent method, and not every tab has one, so
     * such a tab simply stays unsubscribed.
     */
    private void registerEventBus() {
        // A second register of the same object throws EventBusException. The catch below would
        // swallow that too and hide the cause.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethod) {
            // 该Tab没有onEvent方法,不需要订阅
        }
    }
}
