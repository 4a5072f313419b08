/*
 * Builds and posts system notifications and keeps them by id so they can be cancelled later. The
 * id counter and the id-to-notification map are static, so all helpers share them, and ids from
 * notify(Notification) keep rising across instances. Every creatNotification overload ends in the
 * seven-argument version, which reads sound and vibration choices from the app's stored
 * preferences. notify records each notification and then posts it. cancel acts only on ids found
 * in the map, and clear empties the map and cancels every notification the manager shows.
 */
package com.dalnotra.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;
import android.util.SparseArray;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通知消息助手类. 用于多个通知的跟进处理
 */
public class NotificationHelper {
	protected Context mContext = null;
	/**
	 * Static and shared by all helpers, as is the id counter, so ids issued by different helpers
	 * do not repeat.
	 */
	private static SparseArray<Notification> notifys = null;
	private static final AtomicInteger sharedNoticeAtomicId = new AtomicInteger(0);
	private NotificationManager nm = null;
	private AtomicInteger noticeAtomicId = null;
	public NotificationHelper(Context cxt) {
		mContext = cxt;
		nm = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The map is created only once, by the first helper constructed, and is reused by every
		// later one.
		if (notifys == null) {
			notifys = new SparseArray<Notification>();
		}
		noticeAtomicId = sharedNoticeAtomicId;
	}
	public NotificationManager getNotificationManager() {
		return nm;
	}
	/** 原子性生成单调递增的id */
	protected int getNoticeId() {
		// The counter starts at 0, so the first id issued is 1, then 2, and so on.
		return noticeAtomicId.incrementAndGet();
	}
	public Notification creatNotification(PendingIntent pendingIntent, int icon, int largeIcon, CharSequence ticker,
			CharSequence title, CharSequence text) {
		// Decodes the resource id into a Bitmap, then delegates to the Bitmap overload.
		Bitmap largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), largeIcon);
		return creatNotification(pendingIntent, icon, largeIconBitmap, ticker, title, text);
	}
	public Notification creatNotification(PendingIntent pendingIntent, int icon, Bitmap largeIcon, CharSequence ticker,
			CharSequence title, CharSequence text) {
		return creatNotification(pendingIntent, icon, largeIcon, ticker, title, text, false);
	}
	/**
	 * 声音与震动按用户设置决定，并开启呼吸灯
	 */
	public Notification creatNotification(PendingIntent pendingIntent, int icon, Bitmap largeIcon, CharSequence ticker,
			CharSequence title, CharSequence text, boolean OnGoing) {
		Notification notification = new NotificationCompat.Builder(mContext)
		.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
		.setSmallIcon(icon).setLargeIcon(largeIcon).setTicker(ticker).setWhen(System.currentTimeMillis())
		.setAutoCancel(true).setContentTitle(title).setContentText(text)
		.setColor(mContext.getResources().getColor(R.color.theme_color)).build();
		if (FendatroBaseApp.getFendatroSharef().isPlaySound()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else {
			notification.defaults ^= Notification.DEFAULT_SOUND;
		}
		if (FendatroBaseApp.getFendatroSharef().isPlayShake()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			notification.defaults ^= Notification.DEFAULT_VIBRATE;
		}
		// Lights are switched on whatever the preferences say, with a blue LED and an on-time of
		// 5000 ms.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// The ongoing flag is added only on request. The two shorter overloads pass false.
		if (OnGoing) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		return notification;
	}

	public void notify(Notification notification) {
		int noticeId = getNoticeId();

		// Ids come from the rising counter, so SparseArray.append normally adds at the end of the
		// map.
		notifys.append(noticeId, notification);
		nm.notify(noticeId, notification);
	}

	public void notify(int noticeId, Notification notification) {

		// Reusing an id posts over the earlier notification with that id and replaces its entry in
		// the map.
		notifys.append(noticeId, notification);
		nm.notify(noticeId, notification);
	}

	public void cancel(int noticeId) {
		Notification n = notifys.get(noticeId);
		// Ids never passed through notify are skipped, so nothing is cancelled for them.
		if (n != null) {
			notifys.remove(noticeId);
			nm.cancel(noticeId);
		}
	}

	public void cancelAll() {
		clear();
	}
	/** Empties the shared map (for every instance) and cancels all notifications. */
	public void clear() {
		if (notifys != null) {
			notifys.clear();
		}
		if (nm != null) {
			nm.cancelAll();
		}
	}
}
