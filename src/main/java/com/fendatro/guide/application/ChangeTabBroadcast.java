/*
 * Receiver that switches the main screen's tab when it gets an intent carrying a tab id. It keeps
 * the context it was built with and drives that activity directly, and the order tab also takes a
 * sub-tab status.
 */
package com.fendatro.guide.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.L;

public class ChangeTabBroadcast extends BroadcastReceiver {

    private Context mContext;
    public  static final String INTENT_FILTER_ACTION = "ChangeTabBroadcast.INTENT_FILTER_ACTION";
    public static final String INTENT_KEY_TAB_ID = "ChangeTabBroadcast.INTENT_KEY_TAB_ID";
    public static final String INTENT_KEY_ORDER_TAB_STATUS = "ChangeTabBroadcast" +
            ".INTENT_KEY_ORDER_TAB_STATUS";
    public static final int ORDER_TAB_ID = 1;

    public ChangeTabBroadcast(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // A value of -1 marks a missing tab id, and such intents are dropped without effect.
        int tabId = intent.getIntExtra(INTENT_KEY_TAB_ID, -1);
        if (tabId == -1) {
            return;
        }

        // Needs a FendatroGuideActivity context to switch tabs. The order tab also carries a sub-tab
        // status, which defaults to 0.
        if (mContext instanceof FendatroGuideActivity) {
            // Tab id 1 is the order tab. For example, id 1 with status 2 calls
            // changeToOrderTab(2), while id 3 calls changeTabTo(3).
            if (tabId == ORDER_TAB_ID) {
                int fragTab = intent.getIntExtra(INTENT_KEY_ORDER_TAB_STATUS, 0);
                ((FendatroGuideActivity) mContext).changeToOrderTab(fragTab);
            } else {
                ((FendatroGuideActivity) mContext).changeTabTo(tabId);
            }
        } else {
            L.e("Something wrong in ChangeTabBroadcast receiver");
        }
    }
}
