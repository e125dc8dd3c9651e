package com.ralmero.qdt.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.ralmero.qdt.R;

public class SettingNormalItem extends SettingItem {

    private final View arrow;
    private final ColorStateList titleColors;

    public SettingNormalItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_normal);
        arrow = findViewById(R.id.setting_arrow);
        titleColors = title.getTextColors();
    }

    public void setAllInfo(int title, int message) {
        setInfo(title, message);
    }

    public void setArrow(boolean show) {
        arrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setHighlight(boolean highlight) {
        if (highlight) {
            title.setTextColor(getResources().getColor(R.color.setting_highlight));
        } else {
            title.setTextColor(titleColors);
        }
    }
}
