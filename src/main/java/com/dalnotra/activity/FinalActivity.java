/*
 * Supplies a base activity that wraps each screen in a RelativeLayout root holding a title bar, a
 * bottom bar and a content area between them. It also offers helpers for status-bar tinting,
 * dialogs, a progress box, a right-hand title button and click throttling. onCreate builds that
 * root and records the screen size, and the other helpers read those fields, so they are meant to
 * run after it. Subclasses place their layout with setAbContentView, set up the title with
 * initTitle1 or initTitle2, and give the status-bar colour through requestStatusbarColorId.
 * Positioned dialogs go through Activity's managed-dialog calls: showDialog stores a Dialog in a
 * field and onCreateDialog hands it back by id (0 progress, 2 bottom, 3 center, 4 top).
 * baseHandler lets other threads show a message or close dialogs on the main looper.
 */
package com.dalnotra.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnotra.listner.TouchDark;
import com.dalnotra.systembartint.SystemBarTintManager;
import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.InputMethodResizeView;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.dalnotra.view.titlebar.AbBottomBar;
import com.dalnotra.view.titlebar.AbTitleBar;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.lib.R;

// 通用Activity
public abstract class FinalActivity extends FragmentActivity {

	public Dialog mLoadDialog;
	// 进度框,旋转图
	public ProgressDialog mProgressDialog;
	// 进度框提示文字
	private String mProgressMessage = "请稍候...";
	// -----------Dialog变量的声明--------------------------
	private Dialog mBottomDialog;
	/**
	 * Created lazily on the first showDialog(3, view) and then reused, so later calls only swap
	 * its content view.
	 */
	private Dialog mCenterDialog;
	/**
	 * Created lazily on the first showDialog(4, view) and reused the same way as the other two
	 * positioned dialogs.
	 */
	private Dialog mTopDialog;

	/**
	 * The last views passed to showDialog for each position; each call replaces the stored view.
	 */
	private View mBottomDialogView = null;
	private View mCenterDialogView = null;
	private View mTopDialogView = null;

	/**
	 * Horizontal space taken off the screen width for dialog windows and content. onCreate narrows
	 * it to 30 below 400 px width and widens it to 50 above 700 px; for example, a 720 px screen
	 * gives 50, so dialogs are 670 px wide.
	 */
	private int dialogPadding = 40;

	// ----------------------------------------
	// 基本的View配置
	public LayoutInflater mInflater;
	/**
	 * Reusable LinearLayout params, named by width then height: F is FILL_PARENT and W is
	 * WRAP_CONTENT. layoutParamsFF is used when content is placed into contentLayout.
	 */
	public LinearLayout.LayoutParams layoutParamsFF = null;
	public LinearLayout.LayoutParams layoutParamsFW = null;
	public LinearLayout.LayoutParams layoutParamsWF = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;

	// 顶层view
	public RelativeLayout ab_base = null;
	// 头部titleBar
	private AbTitleBar mAbTitleBar = null;
	// 底部bottomBar
	private AbBottomBar mAbBottomBar = null;
	// 中间内容区域
	protected InputMethodResizeView contentLayout = null;
	// 屏幕宽度
	public int diaplayWidth = 320;
	// 屏幕高度
	public int diaplayHeight = 480;

	/**
	 * Kept only to read the default display's size in onCreate.
	 */
	private WindowManager mWindowManager = null;

	/**
	 * Builds the whole view tree before the subclass adds its content. requestWindowFeature has to
	 * run before setContentView, or the window rejects it. The sizes read here remain the values
	 * used for every dialog width later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		// 得到界面填充器
		mInflater = LayoutInflater.from(this);
		// 窗体管理器的初始化
		mWindowManager = getWindowManager();
		// Display.getWidth/getHeight give the current pixel size. The 320x480 field defaults only
		// hold until this point.
		Display display = mWindowManager.getDefaultDisplay();
		diaplayWidth = display.getWidth();
		diaplayHeight = display.getHeight();
		// 设置填充样式
		layoutParamsFF = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		layoutParamsFW = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParamsWF = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		layoutParamsWW = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 顶层的基本View，可滑动关闭时使用SildingFinishLayout
		if (isContentSliding()) {
			getWindow().setBackgroundDrawableResource(R.color.transparent);
			ab_base = new SildingFinishLayout(this);
		} else {
			ab_base = new RelativeLayout(this);
		}

		// 头部标题TitleBar
		mAbTitleBar = new AbTitleBar(this);

		// 内容区域
		contentLayout = new InputMethodResizeView(this);
		// Padding is cleared so the content fills the space between the two bars exactly.
		contentLayout.setPadding(0, 0, 0, 0);

		mAbBottomBar = new AbBottomBar(this);

		// titleBar首先添加
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title bar is added first and sits at the top by default, since RelativeLayout places
		// views with no position rule at the top-left.
		ab_base.addView(mAbTitleBar, titleBarParams);

		// bottomBar后添加
		RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		ab_base.addView(mAbBottomBar, bottomBarParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content is anchored below the title bar and above the bottom bar using their ids, so
		// it only takes the space between them.
		contentParams.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
		contentParams.addRule(RelativeLayout.ABOVE, mAbBottomBar.getId());
		ab_base.addView(contentLayout, contentParams);

		// Content添加到基础View
		this.setContentView(ab_base, layoutParamsFF);

		// 根据屏幕宽度调整对话框边距
		if (diaplayWidth < 400) {
			dialogPadding = 30;
		}
		if (diaplayWidth > 700) {
			dialogPadding = 50;
		}

		// fitsSystemWindows pads the root by the status bar height, which keeps the title bar out
		// from under a translucent status bar.
		ab_base.setFitsSystemWindows(true);
		setupTranslucentStatus();
	}

	/**
	 * Set only when setupTranslucentStatus enables tinting. Otherwise it stays null, and
	 * refreshStatusBarColor does nothing.
	 */
	private SystemBarTintManager tintManager;

	/** 子类可以重写并返回false，不设置透明状态栏 */
	protected boolean needTranslucentStatus() {
		return true;
	}

	/**
	 * Colour resource for the status bar tint. It is read only when setupTranslucentStatus decides
	 * to tint.
	 */
	protected abstract int requestStatusbarColorId();

	/** 非全屏且sdk_version >= 19 时设置透明状态栏并着色 */
	protected void setupTranslucentStatus() {
		// Three conditions must all hold: the subclass keeps needTranslucentStatus true, the
		// window is not full screen, and the API level is 19 or higher, the first level with
		// FLAG_TRANSLUCENT_STATUS.
		if (needTranslucentStatus() && !AbAppUtil.isFullScreen(FinalActivity.this)
				&& android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// The tint colour comes from the subclass first. initTitle1 may replace it later
			// through refreshStatusBarColor.
			tintManager.setStatusBarTintResource(requestStatusbarColorId());

			// 改变状态栏字体颜色
			tintManager.setStatusBarDarkMode(true, this);
		}
	}

	/**
	 * Sets or clears the translucent-status bit without disturbing the other window flags, then
	 * pushes the changed attributes back to the window.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Lets the title setup recolour the status bar to match the title background, but only when
	 * tinting was enabled in onCreate.
	 */
	private void refreshStatusBarColor(int colorId) {
		if (tintManager != null) {
			tintManager.setStatusBarTintResource(colorId);
		}
	}

	// 获取控件
	protected <T extends View> T findView(int id) {
		// Generic lookup through ViewFinder, so callers can assign the result to any View subtype
		// without a cast.
		return ViewFinder.findViewById(this, id);
	}

	protected <T extends View> T findView(View v, int id) {
		return ViewFinder.findViewById(v, id);
	}

	/**
	 * 子类可以重写并返回false，屏蔽了滑动关闭页面功能
	 */
	protected boolean isContentSliding() {
		// Read once in onCreate to choose the root type, so overriding it only has an effect if
		// the override returns a constant at creation time.
		return true;
	}

	/**
	 * Activity.isDestroyed exists only from API 17. On older devices the support FragmentManager's
	 * destroyed state is used instead.
	 */
	@Override
	public boolean isDestroyed() {
		return Build.VERSION.SDK_INT >= 17 ? super.isDestroyed()
				: getSupportFragmentManager().isDestroyed();
	}

	/**
	 * 设置页面是否可以滑动关闭
	 */
	protected void setSlidable(boolean isSlidable) {
		// Has effect only when onCreate built a SildingFinishLayout root, so it does nothing for
		// subclasses that return false from isContentSliding.
		if (ab_base instanceof SildingFinishLayout) {
			((SildingFinishLayout) ab_base).setSlidable(isSlidable);
		}
	}

	// ------以下对外的增删改查的方法集合-----------

	/**
	 * 设置内容view
	 * 
	 * @param resource
	 */
	public void setAbContentView(int resource) {
		// Any earlier content is removed first, so each call replaces the content rather than
		// stacking on top of it. Inflating with a null parent means the layout's own root params
		// are dropped in favour of layoutParamsFF.
		contentLayout.removeAllViews();
		contentLayout.addView(mInflater.inflate(resource, null),
				layoutParamsFF);
	}

	/**
	 * 设置内容view
	 * 
	 * @param view
	 */
	public void setAbContentView(View view) {
		// Same replacement rule as the resource version; the given view is always stretched to
		// fill contentLayout.
		contentLayout.removeAllViews();
		contentLayout.addView(view, layoutParamsFF);
	}

	public View getContainer() {
		// Returns the root built in onCreate, which holds the title bar, content and bottom bar.
		return ab_base;
	}

	/**
	 * 协助UI线程工作的Handler
	 */
	protected Handler baseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示全局的Toast
			case 0x1000:
				// Text arrives in the message Bundle under the key "Msg", as placed by
				// showToastInThread.
				com.dalnotra.util.T.show(FinalActivity.this, msg.getData().getString("Msg"));
				break;
			// 开启加载框
			case 0x1002:
				// Reuses the last progress message, because showProgressDialog leaves
				// mProgressMessage unchanged when it gets an empty one.
				showProgressDialog(mProgressMessage);
				break;
			// 关闭加载框
			case 0x1003:
				removeProgressDialog();
				break;
			// 关闭底部对话框，并继续关闭后面的对话框
			case 0x1004:
				// No break here on purpose: 0x1004 removes dialogs 2, 3 and 4, 0x1005 removes 3
				// and 4, and 0x1006 removes only 4.
				removeDialog(2);
				// 关闭中间对话框，并继续关闭顶部对话框
			case 0x1005:
				removeDialog(3);
				// 关闭顶部对话框
			case 0x1006:
				removeDialog(4);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The string resource is resolved on the calling thread. Only the showing step is passed to
	 * the main-thread handler.
	 */
	public void showToastInThread(int text) {
		Message msg = baseHandler.obtainMessage(0x1000);
		Bundle bundle = new Bundle();
		bundle.putString("Msg", getResources().getString(text));
		msg.setData(bundle);
		baseHandler.sendMessage(msg);
	}

	public void showToastInThread(String text) {
		Message msg = baseHandler.obtainMessage(0x1000);
		Bundle bundle = new Bundle();
		bundle.putString("Msg", text);
		msg.setData(bundle);
		baseHandler.sendMessage(msg);
	}

	// 显示进度框
	public void showProgressDialog() {
		// A null message keeps whatever text was set last, "请稍候..." if none has been set.
		showProgressDialog(null);
	}

	public void showProgressDialog(String message) {
		// 默认是"请稍候..."
		if (!AbStrUtil.isEmpty(message)) {
			mProgressMessage = message;
		}
		// The ProgressDialog is built once and then reused. Only its message is refreshed on each
		// call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(mProgressMessage);
		// 调用父类方法，进度框ID为0
		showDialog(0);
	}

	public void showQuitDialog() {
		// On confirm it calls quitApp; on cancel it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("是否确认退出:").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitApp();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Hides the soft keyboard on any ACTION_DOWN that reaches the activity, meaning touches that
	 * no view consumed. The event is still passed to the default handling afterwards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			hideSoftInputView();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		// Nothing to hide when no view has focus, since the window token is taken from the focused
		// view.
		if (getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
	}

	protected void quitApp() {
		int sdk_Version = android.os.Build.VERSION.SDK_INT;
		// From API 8 on, the home screen is brought forward first and then the process ends with
		// System.exit(0). Below API 8, ActivityManager.restartPackage is asked to stop this
		// package.
		if (sdk_Version >= 8) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {
			if (sdk_Version < 8) {
				ActivityManager activityMgr = (ActivityManager) this
						.getSystemService(ACTIVITY_SERVICE);
				activityMgr.restartPackage(getPackageName());
			}
		}
	}

	/**
	 * 显示指定的Dialog（2底部，3中间，4顶部）
	 * 
	 * @param id
	 * @param view
	 */
	public void showDialog(int id, View view) {
		// Stores the view for the chosen position and creates that position's Dialog on first use.
		// setDialogLayoutParams runs only at creation, so a later setDialogPadding changes the
		// content width but not the window width of a dialog that already exists.
		if (id == 2) {
			mBottomDialogView = view;
			if (mBottomDialog == null) {
				// Only the bottom dialog uses the loading_dialog style; the center and top ones
				// use the default dialog theme.
				mBottomDialog = new Dialog(this, R.style.loading_dialog);
				// 开始设置Dialog的属性
				setDialogLayoutParams(mBottomDialog, dialogPadding,
						Gravity.BOTTOM);
			}
			// Content width is the screen width minus dialogPadding. For example, 480 px with a
			// padding of 40 gives 440 px.
			mBottomDialog.setContentView(mBottomDialogView,
					new LinearLayout.LayoutParams(diaplayWidth - dialogPadding,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// The Activity's managed showDialog calls onCreateDialog the first time an id is used.
			// After that it reuses the cached Dialog until removeDialog drops it.
			showDialog(id);
		} else if (id == 3) {
			mCenterDialogView = view;
			if (mCenterDialog == null) {
				mCenterDialog = new Dialog(this);
				// 开始设置Dialog的属性
				setDialogLayoutParams(mCenterDialog, dialogPadding,
						Gravity.CENTER);
			}
			mCenterDialog.setContentView(mCenterDialogView,
					new LinearLayout.LayoutParams(diaplayWidth - dialogPadding,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			showDialog(id);
		} else if (id == 4) {
			mTopDialogView = view;
			if (mTopDialog == null) {
				mTopDialog = new Dialog(this);
				// 开始设置Dialog的属性
				setDialogLayoutParams(mTopDialog, dialogPadding, Gravity.TOP);
			}
			mTopDialog.setContentView(mTopDialogView,
					new LinearLayout.LayoutParams(diaplayWidth - dialogPadding,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			showDialog(id);
		} else {
			// Any id other than 2, 3 or 4 shows nothing and only produces this message.
			L.i("Dialog的ID传错了，请参考AbConstant类定义");
		}
	}

	// =======Dialog的使用===========================================================
	/**
	 * 显示AlertDialog1 for Message
	 * 
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog1(String title, String msg,
			DialogInterface.OnClickListener l) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Single confirm button whose handling is left to the caller's listener. Passing null
		// still closes the dialog on click, which is standard AlertDialog behaviour.
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("确认", l);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog1 for View
	 * 
	 * @param title
	 * @param view
	 */
	public void showAlertDialog1(String title, View view,
			DialogInterface.OnClickListener l) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton("确认", l);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog1 for Message
	 * 
	 * @param title
	 * @param msg
	 */
	public void showAlertDialog1(String title, String msg) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(title);
		// Variant whose confirm button only dismisses the dialog.
		builder.setMessage(msg);
		// 设置肯定按钮
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog1 for View
	 * 
	 * @param title
	 * @param view
	 */
	public void showAlertDialog1(String title, View view) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(title);
		builder.setView(view);
		// 设置肯定按钮
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog2 for Message
	 * 
	 * @param title
	 * @param msg
	 */
	public AlertDialog.Builder showAlertDialog2(String title, String msg,
			DialogInterface.OnClickListener l) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Confirm runs the caller's listener, and cancel only dismisses. The dialog is already
		// shown when the builder is returned, so calling create on the returned builder makes a
		// second dialog.
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("确认", l);
		// 设置否定按钮
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		return builder;
	}

	/**
	 * 显示AlertDialog2 for View
	 * 
	 * @param title
	 * @param view
	 */
	public void showAlertDialog2(String title, View view,
			DialogInterface.OnClickListener l) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(title);
		// View-based form of the two-button dialog; it returns nothing.
		builder.setView(view);
		// 设置肯定按钮
		builder.setPositiveButton("确认", l);
		// 设置否定按钮
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog1 ,点击对话框以外的地方会隐藏对话框
	 * 
	 * @param title
	 * @param msg
	 */
	public void showAlertDialogOnlyTips(String title, String msg) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// No buttons are added. The dialog closes only by the back key or a touch outside, which
		// the two flags below allow.
		builder.setMessage(msg);
		// 设置标题
		builder.setTitle(title);
		AlertDialog mAlertDialog = builder.create();
		// 设置系统通用对话框是否点击旁边隐藏的属性，主要应用在提示对话框中
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}

	/**
	 * 显示AlertDialog1 for View ,点击对话框以外的地方会隐藏对话框
	 * 
	 * @param title
	 * @param view
	 */
	public void showAlertDialogOnlyTips(String title, View view) {
		// 初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(title);
		// View-based form of the button-less tip dialog, with the same back-key and outside-touch
		// closing.
		builder.setView(view);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
	}

	/**
	 * 建立自定义的Dialog的Layout属性,位置和背景色
	 * 
	 * @param dialog
	 */
	private void setDialogLayoutParams(Dialog dialog, int padding, int gravity) {
		// Must run before setContentView on the dialog, which is why showDialog calls this before
		// setting content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);

		// Window width follows the same screen-width-minus-padding rule as the content params in
		// showDialog.
		lp.width = diaplayWidth - padding;
		// The window is typed as an attached application dialog, opaque, with no dimming behind
		// it, and gravity pins it to the top, center or bottom edge.
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// 透明度
		lp.alpha = 1.0f;
		// 背后不变暗
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		// 点击周围区域不隐藏Dialog
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called by the managed-dialog machinery when an id is shown the first time or after
	 * removeDialog. It returns the Dialog already stored in a field, or null for unknown ids, or
	 * when the matching field has not been filled by showProgressDialog or showDialog(id, view).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// 进度框
			if (mProgressDialog != null) {
				dialog = mProgressDialog;
			} else {
				dialog = null;
				L.i("Dialog方法调用错误,请调用showProgressDialog()!");
			}
			break;
		case 2:
			if (mBottomDialog != null) {
				dialog = mBottomDialog;
			} else {
				dialog = null;
				L.i("Dialog方法调用错误,请调用showDialog(int id,View view)!");
			}
			break;
		case 3:
			if (mCenterDialog != null) {
				dialog = mCenterDialog;
			} else {
				dialog = null;
				L.i("Dialog方法调用错误,请调用showDialog(int id,View view)!");
			}
			break;
		case 4:
			if (mTopDialog != null) {
				dialog = mTopDialog;
			} else {
				dialog = null;
				L.i("Dialog方法调用错误,请调用showDialog(int id,View view)!");
			}
			break;
		default:
			dialog = null;
		}
		return dialog;

	}

	// =======关闭对话框===========================================================

	/**
	 * 关闭进度框
	 */
	public void removeProgressDialog() {
		// removeDialog also drops the cached instance, so the next showProgressDialog goes back
		// through onCreateDialog. That call returns the same reused mProgressDialog.
		removeDialog(0);
	}

	/**
	 * 子线程中发送消息给baseHandler处理
	 * 
	 * @param id
	 */
	public void removeDialogInThread(int id) {
		// The id is sent as the message code, so callers pass the handler codes such as 0x1003 or
		// 0x1004 to 0x1006, not the dialog ids 0 or 2 to 4.
		baseHandler.sendEmptyMessage(id);
	}

	// ==============================================================================

	public AbTitleBar getAbTitleBar() {
		return mAbTitleBar;
	}

	public AbBottomBar getAbBottomBar() {
		return mAbBottomBar;
	}

	/**
	 * 设置 dialogPadding
	 * 
	 * @param dialogPadding
	 */
	public void setDialogPadding(int dialogPadding) {
		// Only affects dialogs created, and content set, after this call. Already created dialog
		// windows keep their width.
		this.dialogPadding = dialogPadding;
	}

	/**
	 * 获取进度框的提示消息
	 * 
	 * @return the message
	 */
	public String getProgressMessage() {
		return mProgressMessage;
	}

	/**
	 * 设置进度框的提示消息
	 * 
	 * @param message
	 *            the message to set
	 */
	public void setProgressMessage(String message) {
		// Unlike showProgressDialog, this stores the value even when it is null or empty.
		mProgressMessage = message;
	}

	/**
	 * 获取底部对话框
	 * 
	 * @return
	 */
	public Dialog getBottomDialog() {
		// Null until showDialog(2, view) has run once.
		return mBottomDialog;
	}

	/**
	 * 获取中间对话框
	 * 
	 * @return
	 */
	public Dialog getCenterDialog() {
		return mCenterDialog;
	}

	/**
	 * 获取顶部对话框
	 * 
	 * @return
	 */
	public Dialog getTopDialog() {
		return mTopDialog;
	}

	// 设置titlebar的位置
	public void setTitleBarAbove(boolean isAbove) {
		// Rebuilds the root from scratch in one of two layouts. With isAbove true, the content is
		// anchored only above the bottom bar and added before the title bar, so the title bar is
		// drawn on top of the content's upper part.
		ab_base.removeAllViews();
		if (isAbove) {
			// 内容区域首先添加
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.ABOVE,
					mAbBottomBar.getId());
			// Adding the content before the title bar matters, because RelativeLayout draws later
			// children over earlier ones.
			ab_base.addView(contentLayout, contentParams);

			// titleBar覆盖在内容之上
			RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			ab_base.addView(mAbTitleBar, titleBarParams);

			// bottomBar后添加
			RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ab_base.addView(mAbBottomBar, bottomBarParams);
		} else {
			// titleBar首先添加
			ab_base.addView(mAbTitleBar, layoutParamsFW);

			// bottomBar后添加
			RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ab_base.addView(mAbBottomBar, bottomBarParams);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.BELOW,
					mAbTitleBar.getId());
			contentParams
					.addRule(RelativeLayout.ABOVE, mAbBottomBar.getId());
			ab_base.addView(contentLayout, contentParams);
		}

	}

	private View rightView;

	/**
	 * Shorthand that hides the separator line.
	 */
	public View getRightView(int btnbg, View.OnClickListener listener) {
		return getRightView(btnbg, View.GONE, listener);
	}

	/**
	 * Inflates a fresh right_btn layout on each call and replaces the rightView field. From then
	 * on, getRightbtn and setRightTitleBtn act on this new view.
	 */
	public View getRightView(int btnbg, int lineVisable,
			View.OnClickListener listener) {
		rightView = mInflater.inflate(R.layout.right_btn, null);
		// lineVisable is passed straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or
		// GONE.
		View line = rightView.findViewById(R.id.line);
		line.setVisibility(lineVisable);
		View btn = getRightbtn();
		btn.setBackgroundResource(btnbg);
		btn.setOnClickListener(listener);
		return rightView;
	}

	public View getRightbtn() {
		// Looks up the button inside the current rightView, so rightView must already be set by
		// getRightView(...) or initTitle1/initTitle2.
		return rightView.findViewById(R.id.rightBtn);
	}

	/**
	 * 获得右侧按钮
	 * 
	 * @return
	 */
	public View getRightView() {
		return this.rightView;
	}

	/**
	 * 设置标题栏右侧按钮
	 * 
	 * @param textResId
	 *            按钮显示字符串的资源ID
	 * @param textColorResId
	 *            按钮字符串颜色的资源ID
	 * @param bkgResId
	 *            按钮背景的资源ID
	 * @param listener
	 *            按钮监听
	 */
	public void setRightTitleBtn(int textResId, int textColorResId,
			int bkgResId, View.OnClickListener listener) {
		// The string variant needs rightView to exist, as set by initTitle1, initTitle2 or
		// getRightView(...), and the right button view to be a Button, because of the casts it
		// performs.
		setRightTitleBtn(this.getString(textResId), textColorResId, bkgResId,
				listener);
	}

	/**
	 * 设置标题栏右侧按钮
	 * 
	 * @param text
	 *            按钮显示的字符串
	 * @param textColorResId
	 *            按钮字符串颜色的资源ID
	 * @param bkgResId
	 *            按钮背景的资源ID
	 * @param listener
	 *            按钮监听
	 */
	public void setRightTitleBtn(String text, int textColorResId,
			int bkgResId, View.OnClickListener listener) {

		// 显示按钮
		this.getRightView().setVisibility(View.VISIBLE);
		// 设置监听
		((Button) getRightbtn()).setOnClickListener(listener);
		// 设置按钮的文字信息
		((Button) getRightbtn()).setText(AbStrUtil.parseEmpty(text));
		// 设置按钮的文字颜色
		((Button) getRightbtn()).setTextColor(getResources().getColor(
				textColorResId));
		// 设置按钮背景
		((Button) getRightbtn()).setBackgroundResource(bkgResId);
		// 设置按钮textSize
		((Button) getRightbtn()).setTextSize(16);
		((Button) getRightbtn()).setPadding(4, 4, 4, 4);

	}

	/**
	 * 初始化标题栏1，背景使用颜色资源，标题居中
	 * 
	 * @param colorBgId
	 * @param resId
	 * @param titleResId
	 */
	public void initTitle1(int colorBgId, int resId, int titleResId) {
		// Resolves the string resource, then delegates to the String overload.
		initTitle1(colorBgId, resId, this.getString(titleResId));
	}

	/**
	 * 初始化标题栏1，背景使用颜色资源，标题居中
	 * 
	 * @param colorBgId
	 * @param resId
	 * @param title
	 */
	public void initTitle1(int colorBgId, int resId, String title) {
		// colorBgId is a colour resource resolved to a colour value here. The same id is passed on
		// to the status bar tint at the end.
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				colorBgId));
		mAbTitleBar.setTitleText(title);
		mAbTitleBar.setLogo(resId);
		mAbTitleBar.getLogoView().setOnTouchListener(new TouchDark());
		// Any earlier right view is cleared before a new placeholder is added, so repeated calls
		// do not pile up buttons.
		mAbTitleBar.clearRightView();
		// The placeholder uses a stock menu icon and stays invisible until setRightTitleBtn shows
		// it. Keeping it in the bar gives the title bar a right-hand element.
		rightView = this.getRightView(android.R.drawable.ic_menu_add, null);
		rightView.setVisibility(View.INVISIBLE);
		mAbTitleBar.addRightView(rightView);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		// Status bar tint is changed only if tinting was enabled in onCreate.
		refreshStatusBarColor(colorBgId);
	}

	/**
	 * 初始化标题栏2，背景使用背景资源，标题居中
	 * 
	 * @param colorId
	 * @param resId
	 * @param titleResId
	 */
	public void initTitle2(int colorId, int resId, int titleResId) {
		// Resolves the string resource, then delegates to the String overload.
		initTitle2(colorId, resId, this.getString(titleResId));
	}

	/**
	 * 初始化标题栏2，背景使用背景资源，标题居中
	 * 
	 * @param colorId
	 * @param resId
	 * @param title
	 */
	public void initTitle2(int colorId, int resId, String title) {
		// The argument is passed to setTitleBarBackground, unlike initTitle1, which resolves a
		// colour. This variant does not recolour the status bar.
		mAbTitleBar.setTitleBarBackground(colorId);
		mAbTitleBar.setTitleText(title);
		mAbTitleBar.setLogo(resId);
		mAbTitleBar.getLogoView().setOnTouchListener(new TouchDark());
		mAbTitleBar.clearRightView();
		rightView = this.getRightView(android.R.drawable.ic_menu_add, null);
		rightView.setVisibility(View.INVISIBLE);
		mAbTitleBar.addRightView(rightView);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	/**
	 * 设置标题栏高度
	 * 
	 * @param h
	 */
	public void setTitleHeight(int h) {
		// The params exist because onCreate or setTitleBarAbove has added the title bar to the
		// root. h is in pixels.
		ViewGroup.LayoutParams mLayoutllParams = mAbTitleBar.getLayoutParams();
		mLayoutllParams.height = h;
		mAbTitleBar.setLayoutParams(mLayoutllParams);
	}

	/**
	 * 设置标题栏显示隐藏
	 * 
	 * @param visible
	 */
	public void setTitleVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden title bar takes no space, and content anchored
		// below it moves up.
		if (visible)
			mAbTitleBar.setVisibility(View.VISIBLE);
		else
			mAbTitleBar.setVisibility(View.GONE);
	}

	/**
	 * Time of the last accepted click, reset to 0 after a rejected one.
	 */
	private long lastClickTime = 0L;

	// 两次点击间隔小于1秒时视为无效点击
	protected boolean isClickAvalible() {
		boolean isClick = false;
		// Math.abs also rejects a click when the clock has moved backwards by less than a second.
		// The first call always passes, because the difference from 0 is the full current time.
		if (Math.abs(lastClickTime - System.currentTimeMillis()) < 1000) {
			// Resetting to 0 means the next click always passes. For example, with clicks at T,
			// T+500 and T+700 ms, the first passes, the second fails and clears the time, and the
			// third passes.
			lastClickTime = 0;
			isClick = false;
		} else {
			lastClickTime = System.currentTimeMillis();
			isClick = true;
		}
		return isClick;
	}

}
