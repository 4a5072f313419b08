/*
 * Reformats the text of a TextView as a count or as a labelled value, depending on attributes read
 * at construction. Once init has run, every setText goes through the override. In number mode it
 * parses the text, hides the view for zero or unparsable input and abbreviates counts of ten
 * thousand or more. Otherwise it joins the text and the label, with a line break between them in
 * vertical orientation.
 */
package com.dalnotra.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fendatro.lib.R;

/**
 * 显示数字，为0时隐藏数字显示
 *
 */
public class NumberTextView extends TextView {

	private final int horizontal = 0;
	private final int vertical = 1;

	int orientation = 0;
	String label = "";
	boolean numOnly = true;
	private boolean inited;
	private static final int maxNum = 10000;

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}


	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberTextView);
		orientation = a.getInt(R.styleable.NumberTextView_orientation, horizontal);
		label = a.getString(R.styleable.NumberTextView_numLabel);
		if (label == null) {
			label = "";
		}
		numOnly = a.getBoolean(R.styleable.NumberTextView_numOnly, true);
		a.recycle();
		inited = true;
		// Reapplies the text already set during construction, now formatted with the attribute
		// values.
		setText(getText());
	}

	public void setOrientation(int orientation) {
		// The setters only redraw; the new value shapes the text from the next setText call.
		this.orientation = orientation;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setNumOnly(boolean numOnly) {
		this.numOnly = numOnly;
		invalidate();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Every text set after construction is reformatted: numOnly parses it as a number, otherwise the label is
		// appended.
		if (!inited) {
			super.setText(text, type);
			return;
		}
		super.setText((numOnly ? checkNum(text.toString()) : customText(text.toString())), type);
	}

	private String customText(String text) {
		return text + (orientation == horizontal ? "" : "\n") + label;

	}

	/**
	 * 根据数字是否零，来判断，是否隐藏组件
	 */
	private String checkNum(String text) {
		int num = 0;
		try {
			num = Integer.parseInt(text);
		} catch (Exception e) {
		}
		// A failed parse leaves num at 0, so non-numeric text hides the view and is returned
		// unchanged.
		if (num == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (num >= maxNum) {
				// For 12345, wBit is 1 and dotBit is 2345 / 1000 = 2, giving "1.2万" followed by
				// the label.
				int wBit = num / maxNum;
				int dotBit = (num % maxNum) / 1000;
				text = wBit + "." + dotBit + "万" + (orientation == horizontal ? "" : "\n") + label;
			} else {
				text = num + (orientation == horizontal ? "" : "\n") + label;
			}
		}
		return text;

	}
}
