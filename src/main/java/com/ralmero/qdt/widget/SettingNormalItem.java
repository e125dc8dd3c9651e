package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written (issue 4)
public class SettingNormalItem extends LinearLayout {

    public SettingNormalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllInfo(int title, int message) {
    }

    public void setArrow(boolean show) {
    }

    public void setHighlight(boolean highlight) {
    }
}
