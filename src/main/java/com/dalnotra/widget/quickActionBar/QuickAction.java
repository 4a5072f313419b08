/*
 * Holds the icon and title for one action entry, plus a weakly held anchor view; the four
 * constructors accept each mix of resource ids and ready-made drawable or text.
 */
package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class QuickAction {

	/**
	 * Anchor view
	 */
	WeakReference<View> mView;

	/**
	 * Action title.
	 */
	public CharSequence mTitle;

	/**
	 * Action icon.
	 */
	public Drawable mDrawable = null;

	public QuickAction(Context ctx, int drawableId, int titleResId) {
		// A drawable id of zero or below means no icon, leaving mDrawable null.
		mDrawable = drawableId > 0 ? ctx.getResources().getDrawable(drawableId)
				: null;
		// A title id of zero or below gives an empty title rather than null.
		mTitle = titleResId > 0 ? ctx.getResources().getString(titleResId) : "";
	}

	public QuickAction(Context ctx, int drawableId, CharSequence title) {
		mDrawable = drawableId > 0 ? ctx.getResources().getDrawable(drawableId)
				: null;
		mTitle = title;
	}

	public QuickAction(Context ctx, Drawable drawable, int titleResId) {
		mDrawable = drawable;
		mTitle = titleResId > 0 ? ctx.getResources().getString(titleResId) : "";
	}

	public QuickAction(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}
}
