package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.ralmero.qdt.R;

/**
 * The check box takes no clicks of its own: a click on the row is the toggle, done by the screen.
 */
public class SettingCheckBoxItem extends SettingItem {

    private final CheckBox checkBox;

    public SettingCheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_checkbox);
        checkBox = (CheckBox) findViewById(R.id.setting_checkbox);
    }

    public void setAllInfo(int title, int message, boolean checked) {
        setInfo(title, message);
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setMessage(int message) {
        this.message.setText(message);
    }

    public void setEnable(boolean enable) {
        setEnable(enable, checkBox);
    }
}
