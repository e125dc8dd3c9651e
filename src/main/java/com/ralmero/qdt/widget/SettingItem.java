package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmero.qdt.R;

/**
 * Base of the settings rows: inflates the row's own layout into this LinearLayout and holds its
 * title and message (message is null in a row whose layout has none).
 */
public abstract class SettingItem extends LinearLayout {

    protected final TextView title;
    protected final TextView message;

    protected SettingItem(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, layout, this);
        title = (TextView) findViewById(R.id.setting_title);
        message = (TextView) findViewById(R.id.setting_message);
    }

    protected void setInfo(int titleId, int messageId) {
        title.setText(titleId);
        message.setText(messageId);
    }

    /**
     * A disabled row takes no touches, its control is disabled too, and both are drawn faded.
     */
    protected void setEnable(boolean enable, View control) {
        setEnabled(enable);
        control.setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
