/*
 * Contract for a main tab bar: look up a tab's view by position, set numbers on the message,
 * compass, setting and order tabs, select a tab, and report selection changes to a listener.
 */
package com.fendatro.base;

import android.view.View;

public interface FendatroMainTabHandler {
    public View getViewByPosition(int pos);

    public void setMessageNum(int num);

    public void setCompassNum(int num);

    public void setSettingNum(int num);
    
    public void setOrderNum(int num);

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener);
    
    public void setCheckedItem(int tabCheckedPos);

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(int item_pos);
    }
}
