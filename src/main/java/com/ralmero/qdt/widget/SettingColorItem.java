package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralmero.qdt.R;

public class SettingColorItem extends SettingItem {

    private final View preview;

    public SettingColorItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_color);
        preview = findViewById(R.id.setting_preview);
    }

    public void setAllInfo(int title, int message, int color) {
        setInfo(title, message);
        setPreviewColor(color);
    }

    public void setPreviewColor(int color) {
        preview.setBackgroundColor(color);
    }

    public void setEnable(boolean enable) {
        setEnable(enable, preview);
    }
}
