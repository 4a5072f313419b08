/*
 * Measures this TextView with the width constraint standing in for the height constraint, so an
 * exact width yields an equal height.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 
 * 重新测量TextView的边长 
 * 保证一个正方形的边距
 */  
public class ReMeasureSquareTextView extends TextView {  
  
    public ReMeasureSquareTextView(Context context) {  
        super(context);  
    }  
  
    public ReMeasureSquareTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // For example, a width spec of EXACTLY 120 is also used as the height spec, giving 120 by
        // 120; the parent's own height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);  
    }  
  
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh)  
    {  
        // The superclass is told the width as the new height.
        super.onSizeChanged(w, w, oldw, oldh);  
    }  
}
