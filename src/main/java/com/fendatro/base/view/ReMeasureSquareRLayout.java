/*
 * Measures this RelativeLayout with the width constraint standing in for the height constraint, so
 * an exact width yields an equal height.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 
 * 重新测量RelativeLayout的边长 
 * 保证一个正方形的边距
 */  
public class ReMeasureSquareRLayout extends RelativeLayout {  
  
    public ReMeasureSquareRLayout(Context context) {  
        super(context);  
    }  
  
    public ReMeasureSquareRLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // For example, a width spec of EXACTLY 200 becomes the height spec too, giving 200 by 200;
        // the parent's own height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);  
    }  
  
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh)  
    {  
        // The superclass is told the width as the new height.
        super.onSizeChanged(w, w, oldw, oldh);  
    }  
}
