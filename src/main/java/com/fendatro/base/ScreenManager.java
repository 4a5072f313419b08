package com.fendatro.base;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Stack;

/**
 * <p>
 * Description: 界面（Activity）栈管理
 * </p>
 * FendatroBaseActivity pushes every screen in onCreate and removes it in onDestroy, so the top of
 * the stack is the current screen. screenWidth and screenHeight hold the display size in pixels;
 * they are taken from the first screen pushed and stay 0 until then.
 */
public class ScreenManager {

	/** 屏幕宽度（像素） */
	public static int screenWidth = 0;
	/** 屏幕高度（像素） */
	public static int screenHeight = 0;

	/**
	 * Created lazily under the lock of getInstance.
	 */
	private static ScreenManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * 入栈：记录一个新打开的界面，并读取屏幕尺寸
	 */
	public synchronized void pushActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		// Every push overwrites the size. A screen opened after rotation therefore updates width
		// and height.
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Removing first keeps each activity in the stack once; a re-pushed one moves to the top.
		activityStack.remove(activity);
		activityStack.push(activity);
	}

	/**
	 * 出栈：界面销毁时移除，不关闭它
	 */
	public synchronized void removeActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 当前（栈顶）界面，栈为空时返回null
	 */
	public synchronized Activity currentActivity() {
		// Stack.peek() on an empty stack throws EmptyStackException, hence the check.
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/**
	 * 关闭并移除所有界面
	 */
	public synchronized void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			finish(activityStack.pop());
		}
	}

	/**
	 * 关闭栈顶以外的所有界面（如打开登录页后关闭其余页面）
	 */
	public synchronized void popAllAndKeepTop() {
		if (activityStack.isEmpty()) {
			return;
		}
		// The top is taken out first so finishAllActivity does not close it, then it is pushed
		// back.
		Activity top = activityStack.pop();
		finishAllActivity();
		activityStack.push(top);
	}

	/**
	 * 关闭除cls类之外的所有界面；cls的界面保留在栈中
	 */
	public synchronized void popAllActivityExceptOne(Class<? extends Activity> cls) {
		// kept holds activities bottom to top, in stack order. Every instance of cls stays, not
		// just one.
		Stack<Activity> kept = new Stack<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				kept.push(activity);
			} else {
				finish(activity);
			}
		}
		activityStack.clear();
		activityStack.addAll(kept);
	}

	private void finish(Activity activity) {
		// Skipping already finishing activities avoids calling finish() twice.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
