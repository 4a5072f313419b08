/*
 * Receiver whose onReceive only delegates to the shared base message receiver and adds no handling
 * of its own.
 */
package com.fendatro.guide.application.message.client;

import android.content.Context;
import android.content.Intent;

import com.fendatro.base.message.client.FendatroBaseMessageReceiver;

public class MessageReceiver extends FendatroBaseMessageReceiver {

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);


    }
}
