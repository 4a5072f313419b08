/*
 * Shows a transparent, title-less loading dialog as a DialogFragment whose image cycles through
 * nine frames, each flipped and faded by an animation. show adds the fragment to the context's
 * support FragmentManager under a random tag and dismiss removes it. isShow records which of the
 * two ran last, and a cancel also clears it. onStart begins the frame loop and onStop halts it;
 * each finished animation starts the next frame until isStopped is set.
 */
package com.fendatro.base.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

/**
 * 自定义Loading Dialog
 */
@SuppressLint("ValidFragment")
public class FendatroLoadDialog extends DialogFragment {

	private DialogInterface.OnCancelListener cancelListener;
	private ImageView iv_route;
	private int[] imgRes = { R.drawable.fendatro_loading_01,
			R.drawable.fendatro_loading_02, R.drawable.fendatro_loading_03,
			R.drawable.fendatro_loading_04, R.drawable.fendatro_loading_05,
			R.drawable.fendatro_loading_06, R.drawable.fendatro_loading_07,
			R.drawable.fendatro_loading_08, R.drawable.fendatro_loading_09, };
	private int index = 0;
	private boolean isShow = false;

	public FendatroLoadDialog() {

	}

	/**
	 * The no-argument show() works only with a FragmentActivity context; the default constructor
	 * leaves context null, so show() just logs.
	 */
	public FendatroLoadDialog(Context context) {
		this.context = context;
	}

	public void show() {
		if (context instanceof FragmentActivity) {
			show(((FragmentActivity) context).getSupportFragmentManager(),
					UUID.randomUUID().toString());
		} else {
			L.d("testttt", "Could not show FendatroLoadDialog");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager.isDestroyed()) {
			L.d("testttt", "FragmentActivity is destroyed.");
		} else {
			L.d("testttt", "show");
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// Committing with state loss allowed lets the dialog appear even after the activity
			// has saved its state, where a plain commit would throw.
			ft.commitAllowingStateLoss();
			isShow = true;
		}
	}

	@Override
	public void dismiss() {
		// Dismisses only an instance that was shown and has not since been dismissed or cancelled.
		if (isShow) {
			super.dismissAllowingStateLoss();
			isShow = false;
			L.d("testttt", "dismiss");
		} else {
			L.d("testttt", "Could not dismiss : not show");
		}
	}

	public boolean isShowing() {
		return isShow;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 透明背景
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// 点击外部不能取消
		getDialog().setCanceledOnTouchOutside(false);
		View contentView = View.inflate(getActivity(),
				R.layout.layout_fendatro_loading_dialog, null);
		iv_route = (ImageView) contentView.findViewById(R.id.iv_route);
		// The dialog can still be cancelled with the back key, which reaches onCancel, but not by
		// touching outside it.
		setCancelable(true);

		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		isShow = false;
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	Animator.AnimatorListener listener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// Once the fragment is stopped, the next frame is skipped, which ends the loop.
			if (isStopped) {
				return;
			}
			refreshImageView();
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {

		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}
	};

	private AnimatorSet set = null;
	private boolean isStopped = false;
	private Context context;

	@Override
	public void onStart() {
		super.onStart();
		isStopped = false;
		refreshImageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// isStopped is set before cancel because cancelling an AnimatorSet also fires
		// onAnimationEnd, which would otherwise start a new frame.
		isStopped = true;
		if (set != null && set.isRunning()) {
			set.cancel();
		}
	}

	private void refreshImageView() {
		// index advances on every frame and the modulo wraps it, so frame 01 comes back after
		// frame 09: index 9 gives 9 % 9 = 0.
		iv_route.setImageResource(imgRes[index++ % imgRes.length]);
		set = new AnimatorSet();
		// Both animators start with a null target; setTarget below points the whole set at the
		// image. The image then turns 180 degrees about its vertical axis while fading from full
		// to 30% opacity over 800 ms.
		ObjectAnimator ra = ObjectAnimator.ofFloat(null, "rotationY", 0f, 180f)
				.setDuration(800);
		ObjectAnimator aa = ObjectAnimator.ofFloat(null, "alpha", 1f, 0.3f)
				.setDuration(800);
		aa.setInterpolator(new AccelerateInterpolator());
		set.playTogether(ra, aa);
		set.addListener(listener);
		set.setTarget(iv_route);
		set.start();
	}

}
