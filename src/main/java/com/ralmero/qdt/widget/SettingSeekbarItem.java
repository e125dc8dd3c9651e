package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written (issue 4)
public class SettingSeekbarItem extends LinearLayout {

    public SettingSeekbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.widget.TextView getTextViewTitle() {
        return null;
    }

    public android.widget.TextView getTextViewProgress() {
        return null;
    }

    public android.widget.SeekBar getSeekBar() {
        return null;
    }

    public void setEnable(boolean enable) {
    }
}
