package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written (issue 4)
public class SettingColorItem extends LinearLayout {

    public SettingColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllInfo(int title, int message, int color) {
    }

    public void setPreviewColor(int color) {
    }

    public void setEnable(boolean enable) {
    }
}
