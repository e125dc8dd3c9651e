package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written (issue 4)
public class SettingSpinnerItem extends LinearLayout {

    public SettingSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.widget.Spinner getSpinner() {
        return null;
    }

    public void setSpinnerAdapter(String[] items) {
    }

    public void setAllInfo(int title, int message, int selection) {
    }

    public void setEnable(boolean enable) {
    }
}
