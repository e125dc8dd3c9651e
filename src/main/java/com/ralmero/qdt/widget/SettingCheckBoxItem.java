package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written (issue 4)
public class SettingCheckBoxItem extends LinearLayout {

    public SettingCheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllInfo(int title, int message, boolean checked) {
    }

    public boolean isChecked() {
        return false;
    }

    public void setChecked(boolean checked) {
    }

    public void setMessage(int message) {
    }

    public void setEnable(boolean enable) {
    }
}
