/*
 * Tracks whether the app is in the foreground and reacts to network changes. onReceive reads the
 * foreground flag from the "com.fendatro.action.appstatus" broadcast. The netChange override
 * pauses or resumes BitmapHelper, starts AreaService when the network comes back, and posts an
 * EventNetChange with the new state on the default EventBus.
 */
package com.fendatro.base.message.client;

import android.content.Context;
import android.content.Intent;

import com.dalnotra.receiver.FinalReceiver;
import com.dalnotra.util.L;
import com.fendatro.base.db.area.AreaService;
import com.fendatro.base.event.EventNetChange;
import com.fendatro.base.helper.BitmapHelper;

import de.greenrobot.event.EventBus;

/**
 * 系统广播接收者，用于接收系统广播
 * 
 *
 */
public abstract class FendatroBaseMessageReceiver extends FinalReceiver {
	public static final String KEY_ITEM_INDEX = "item_index";
	/**
	 * Volatile so that a value written in onReceive is visible to other threads that read it.
	 */
	public static volatile boolean isForeground = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if(intent.getAction().equals("com.fendatro.action.appstatus")){
			// A broadcast without the "app_status" extra sets the flag to false.
			isForeground = intent.getBooleanExtra("app_status", false);
			L.d("app status:" + isForeground);
		}
	}

	@Override
	protected void netChange(Context context, boolean netAvalible) {
		if (netAvalible) {
			// BitmapHelper is touched only after it reports being initialized, in both branches.
			if(BitmapHelper.getInstance().isInited()){
				BitmapHelper.getInstance().resume();
			}
			//开启地区更新
			Intent area_intent = new Intent(context, AreaService.class);
			context.startService(area_intent);
			//发送网络变化事件
			EventBus.getDefault().post(new EventNetChange(true));
		} else {
			if(BitmapHelper.getInstance().isInited()){
				BitmapHelper.getInstance().pause();
			}
			EventBus.getDefault().post(new EventNetChange(false));
		}
	}
	
	private void parseReceiveMessageChat(Context context,String msg){
		
	}
	private void parseMsgSendStatue(Intent intent){
		
	}
	private void parseReceiveMessageStatus(Context context,String msg){
		
	}
	
}
