/*
 * A twelve-key numeric pad inflated into this LinearLayout: ten digits, a dot and a delete key,
 * each using this view as its click handler. onClick turns the button id into a key string and
 * passes it to the single OnKeyClickListener. Digits arrive as "0" to "9", and the other two keys
 * arrive as the KEY_DOT and KEY_DELETE strings that NumKeyboardHelper checks. Clicks made while no
 * listener is set are dropped. setKeyDotVisiable does not hide the dot; it swaps its background
 * and detaches or reattaches its handler.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fendatro.lib.R;

/**
 * 数字键盘输入框,可以统一设置键盘
 *
 */
public class NumKeyboardView extends LinearLayout implements View.OnClickListener {
	
	
	/**
	 * onClick sends these same values as literals, so a change here has to be mirrored there and
	 * in NumKeyboardHelper's checks.
	 */
	public final static String KEY_DELETE = "del";
	public final static String KEY_DOT = "dot";
	

	private Context mContext;
	
	private Button num1Button;
	private Button num2Button;
	private Button num3Button;
	private Button num4Button;
	private Button num5Button;
	private Button num6Button;
	private Button num7Button;
	private Button num8Button;
	private Button num9Button;
	private Button num0Button;
	
	private ImageButton dotButton;
	private ImageButton delButton;
	
	private View mRootView;
	
	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private OnKeyClickListener listener;

	public NumKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
		
	}
	

	public NumKeyboardView(Context context) {
		super(context);
		
		init(context);
		
	}

	
	public void setOnKeyClickListener(OnKeyClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * With false the dot stays on screen and in the layout, but gray and without a handler, so no
	 * "dot" key is reported; true restores the drawable and the handler.
	 */
	public void setKeyDotVisiable(boolean isVisiable){
		
		if(isVisiable){
			dotButton.setBackgroundResource(R.drawable.num_keyboard_dot);
			dotButton.setOnClickListener(this);
		}else{
			dotButton.setBackgroundResource(R.color.light_gray);
			dotButton.setOnClickListener(null);
		}
		
	}

	private void init(Context context) {
		this.mContext = context;
		
		// Inflated with this view as the root, so the layout's buttons become children of this
		// view and mRootView is this view itself.
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_num_keyboard, this);
		
		num1Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_1);
		num2Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_2);
		num3Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_3);
		num4Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_4);
		num5Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_5);
		num6Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_6);
		num7Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_7);
		num8Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_8);
		num9Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_9);
		num0Button = (Button) mRootView.findViewById(R.id.num_keyboard_view_keyboard_0);
		dotButton = (ImageButton) mRootView.findViewById(R.id.num_keyboard_view_keyboard_dot);
		delButton = (ImageButton) mRootView.findViewById(R.id.num_keyboard_view_keyboard_del);
		
		
		// Has to run after the lookups above, because it attaches this view as the handler of each
		// button found there.
		setViewData();
	}
	
	private void setViewData() {
		
		num1Button.setOnClickListener(this);
		num2Button.setOnClickListener(this);
		num3Button.setOnClickListener(this);
		num4Button.setOnClickListener(this);
		num5Button.setOnClickListener(this);
		num6Button.setOnClickListener(this);
		num7Button.setOnClickListener(this);
		num8Button.setOnClickListener(this);
		num9Button.setOnClickListener(this);
		num0Button.setOnClickListener(this);
		dotButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		
		// The listener is checked before the id is read, so clicks that come before
		// setOnKeyClickListener are ignored, not queued.
		if(listener != null){
		
			int id = v.getId();
			
			if(id == R.id.num_keyboard_view_keyboard_1){
				listener.onKeyClicked("1");
			}else if(id == R.id.num_keyboard_view_keyboard_2){
				listener.onKeyClicked("2");
			}else if(id == R.id.num_keyboard_view_keyboard_3){
				listener.onKeyClicked("3");
			}else if(id == R.id.num_keyboard_view_keyboard_4){
				listener.onKeyClicked("4");
			}else if(id == R.id.num_keyboard_view_keyboard_5){
				listener.onKeyClicked("5");
			}else if(id == R.id.num_keyboard_view_keyboard_6){
				listener.onKeyClicked("6");
			}else if(id == R.id.num_keyboard_view_keyboard_7){
				listener.onKeyClicked("7");
			}else if(id == R.id.num_keyboard_view_keyboard_8){
				listener.onKeyClicked("8");
			}else if(id == R.id.num_keyboard_view_keyboard_9){
				listener.onKeyClicked("9");
			}else if(id == R.id.num_keyboard_view_keyboard_0){
				listener.onKeyClicked("0");
			}else if(id == R.id.num_keyboard_view_keyboard_dot){
				listener.onKeyClicked("dot");
			}else if(id == R.id.num_keyboard_view_keyboard_del){
				listener.onKeyClicked("del");
			}
		}
		
	}
	
	
	/**
	 * Its strings are the key argument that NumKeyboardHelper.onNumKeyboardClick expects.
	 */
	public interface OnKeyClickListener{
		
		/**
		 * 点击数字键盘,除"dot"和"del"外，其他都返回数字
		 * @param text
		 */
		public void onKeyClicked(String text);
		
	}
	
	

}
