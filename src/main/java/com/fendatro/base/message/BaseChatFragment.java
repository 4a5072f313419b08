/*
 * Base fragment for the chat tabs. It forwards tab checks to the hosting BaseChatActivity and
 * holds back service-detail updates until the view signals that it is ready. For non-service
 * contacts, setServiceDetail starts a thread that waits on a lock until unlock has run, then posts
 * the bundle to a main-thread handler that calls resetViewData. Subclasses are expected to call
 * unlock once their views exist; until then the waiting thread stays blocked.
 */
package com.fendatro.base.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseFragment;

/**
 *聊天主界面基类
 */
public abstract class BaseChatFragment extends FendatroBaseFragment implements MessageTabView.OnCheckedChangeListener {
    protected boolean isFendatroService = false;
    protected String oppUserId = null;

    /**
     * Leaves oppUserId null and isFendatroService false.
     */
    public BaseChatFragment() {

    }

    public BaseChatFragment(String userId, boolean isFendatroService) {
        this.isFendatroService = isFendatroService;
        this.oppUserId = userId;
    }

    @Override
    public void onCheckedChanged(int checkedId) {
        // The cast requires the host activity to be a BaseChatActivity.
        BaseChatActivity activity = ((BaseChatActivity) getActivity());
        activity.switchTab(checkedId);
    }

    protected abstract void resetViewData(Bundle data);

    protected void unlock() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (lock) {
                    L.i("lock --> unlock");
                    lock.notify();
                    hasInflate = true;
                }
            }

        }.start();
    }

    private Object lock = new Object();
    private volatile boolean hasInflate = false;

    public void setServiceDetail(final Bundle data) {
        if (!isFendatroService) {// 旅友联系人
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            L.i("lock wait");
                            // The flag lets a call made after unlock has run skip the wait.
                            if (!hasInflate) {
                                lock.wait();
                            }
                            L.i("lock wait after");

                            Message msg = new Message();
                            msg.what = 1001;
                            msg.setData(data);
                            serviceHandler.sendMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Bound to the main looper, so resetViewData runs on the UI thread whichever thread sent the
     * message.
     */
    private Handler serviceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                Bundle data = msg.getData();
                resetViewData(data);
            }
        }
    };
}
