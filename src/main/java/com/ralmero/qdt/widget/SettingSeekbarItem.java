package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmero.qdt.R;

/**
 * Title and progress text on one line, the seek bar below; the screen sets all three.
 */
public class SettingSeekbarItem extends SettingItem {

    private final TextView progress;
    private final SeekBar seekBar;

    public SettingSeekbarItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_seekbar);
        setOrientation(VERTICAL);
        progress = (TextView) findViewById(R.id.setting_progress);
        seekBar = (SeekBar) findViewById(R.id.setting_seekbar);
    }

    public TextView getTextViewTitle() {
        return title;
    }

    public TextView getTextViewProgress() {
        return progress;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setEnable(boolean enable) {
        setEnable(enable, seekBar);
    }
}
