/*
 * Shows a loading indicator as a DialogFragment, with a transparent window and an image that flips
 * and fades while cycling through nine frames. Showing is deferred through a posted Runnable and
 * tracked by two flags. isShowCalled means show was requested and not yet dismissed or cancelled;
 * isShow means the add transaction was committed. dismiss, onCancel and the Runnable all read
 * these flags, so a dismiss that arrives before the post runs stops the fragment from being added.
 * The animation loop starts in onStart and restarts itself until onStop.
 */
package com.fendatro.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.dalnotra.util.L;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fendatro.lib.R;

import java.util.UUID;

@SuppressLint("ValidFragment")
public class FendatroLoadDialog extends DialogFragment {

	private ImageView iv_route;
	private int[] imgRes = new int[] { R.drawable.fendatro_loading_01, R.drawable.fendatro_loading_02,
			R.drawable.fendatro_loading_03, R.drawable.fendatro_loading_04, R.drawable.fendatro_loading_05,
			R.drawable.fendatro_loading_06, R.drawable.fendatro_loading_07, R.drawable.fendatro_loading_08,
			R.drawable.fendatro_loading_09 };

	private DialogInterface.OnCancelListener cancelListener;
	private int index = 0;
	private boolean isShowCalled = false;
	private boolean isShow = false;

	private Context context;

	/**
	 * With this constructor context stays null, so show() only logs.
	 */
	public FendatroLoadDialog(){}

	public FendatroLoadDialog(Context context) {
		this.context = context;
	}

	/**
	 * Only a FragmentActivity context supplies a support FragmentManager. Each call uses a fresh
	 * random tag, so tags do not collide.
	 */
	public void show() {
		if (context instanceof FragmentActivity){
			FragmentActivity activity = (FragmentActivity) context;
			show(activity.getSupportFragmentManager(), UUID.randomUUID().toString());
		}
		else
			L.e("testttt", "Could not show FendatroLoadDialog");
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		if (!isShowCalled) {
			isShowCalled = true;
			L.e("testttt", "show");
			// Handler() binds to the calling thread's Looper, so show needs a thread that has one.
			// The add runs on a later loop turn, and the flag is checked again because dismiss may
			// have run meanwhile.
			new Handler().post(new Runnable() {

					@Override
					public void run() {
						if (isShowCalled) {
							FragmentTransaction ft = manager.beginTransaction();
							ft.add(FendatroLoadDialog.this, tag);
							ft.commitAllowingStateLoss();
							isShow = true;
							L.e("testttt", "show - post");
						} else {
							L.e("testttt", "Could not show : already call dismiss");
						}
					}
			});
		}
		else {
			L.e("testttt", "Could not show : isShowCalled = true");
		}
	}

	@Override
	public void dismiss() {
		// isShowCalled is cleared even when the fragment is not yet added, which makes a pending
		// post skip the add.
		if (isShowCalled) {
			isShowCalled = false;
			if (isShow) {
				super.dismissAllowingStateLoss();
				isShow = false;
				L.e("testttt", "dismiss");
			} else {
				L.e("testttt", "Could not dismiss : not create view yet");
			}
		} else {
			L.e("testttt", "Could not dismiss : isShowCalled = false");
		}
	}

	/**
	 * Reports the requested state, so this is true between show and the posted add even though
	 * nothing is on screen yet.
	 */
	public boolean isShowing() {
		L.e("testttt", String.valueOf(isShowCalled));
		return isShowCalled;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes the title and makes the window background transparent (color 0). Outside touches
		// do not dismiss, but back still cancels, which reaches onCancel.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().setCanceledOnTouchOutside(false);

		View contentView = View.inflate(getActivity(), R.layout.layout_fendatro_loading_dialog, null);

		iv_route = (ImageView) contentView.findViewById(R.id.iv_route);

		setCancelable(true);

		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel bypasses dismiss, so both flags are reset here to allow a later show.
		isShowCalled = false;
		isShow = false;
		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshImageView();
	}

	@Override
	public void onStop() {
		super.onStop();

		// The listener is removed before cancel because cancelling an AnimatorSet also fires
		// onAnimationEnd, which would otherwise start a new cycle after the fragment stopped.
		if (set != null) {
			set.removeListener(listener);
			if (set.isRunning()) set.cancel();
		}
	}

	private void refreshImageView() {

		// index advances each cycle and wraps by modulo, so values 0, 9 and 18 all show the first
		// frame. The animators are built without a target; the set assigns iv_route to both and
		// runs rotation and fade together over 800 ms.
		iv_route.setImageResource(imgRes[(index++) % imgRes.length]);
		set = new AnimatorSet();
		ObjectAnimator m1 = ObjectAnimator.ofFloat(null, "rotationY", 0, 180).setDuration(800);
		ObjectAnimator m2 = ObjectAnimator.ofFloat(null, "alpha", 1, 0.3f).setDuration(800);
		m2.setInterpolator(new AccelerateInterpolator());

		set.playTogether(m1, m2);
		set.addListener(listener);
		set.setTarget(iv_route);
		set.start();
	}

	/**
	 * Chains the cycles: each finished set calls refreshImageView, which shows the next frame and
	 * starts a new set.
	 */
	Animator.AnimatorListener listener = new Animator.AnimatorListener() {
		@Override public void onAnimationStart(Animator animation) {}

		@Override
		public void onAnimationEnd(Animator animation) {
			refreshImageView();
		}

		@Override public void onAnimationCancel(Animator animation) {}

		@Override public void onAnimationRepeat(Animator animation) {}
	};

	/**
	 * Null until the first onStart, which is why onStop checks it.
	 */
	private AnimatorSet set = null;
}
