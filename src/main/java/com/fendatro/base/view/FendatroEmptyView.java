/*
 * Inflates a placeholder made of an icon and a line of text into this LinearLayout. All three
 * constructors run the same setup, which leaves the view hidden. Callers fill in the icon and the
 * tips through the setters and switch visibility themselves.
 */
package com.fendatro.base.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.lib.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FendatroEmptyView extends LinearLayout {

	private ImageView iv_head;
	private TextView tv_content;
	
	public FendatroEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public FendatroEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public FendatroEmptyView(Context context) {
		super(context);
		
		init(context);
	}
	
	/**
	 * The lookups depend on the inflate call coming first, because both views come from that
	 * layout.
	 */
	private void init(Context context){
		
		LayoutInflater.from(context).inflate(R.layout.layout_fendatro_emptyview, this);
		
		iv_head = (ImageView) ViewFinder.findViewById(this, R.id.fendatro_emptyview_head_iv);
		tv_content = (TextView) ViewFinder.findViewById(this, R.id.fendatro_emptyview_content_tv);
		
		// Fill-parent params are kept when the view is added in code with addView(view); a parent
		// that inflates it from XML supplies its own params instead.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Starts GONE, so it takes no space until a caller shows it.
		setVisibility(View.GONE);
	}
	
	
	/**
	 * Both overloads write into the views found in init, so they work right after construction.
	 */
	public void setHeadIcon(int resId){
		iv_head.setImageResource(resId);
	}
	
	public void setHeadIcon(Drawable drawable){
		iv_head.setImageDrawable(drawable);
	}
	
	public void setTips(int resId){
		tv_content.setText(resId);
	}
	
	public void setTips(String tips){
		tv_content.setText(tips);
	}

}
