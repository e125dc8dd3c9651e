package com.ralmero.qdt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralmero.qdt.R;

public class SettingSpinnerItem extends SettingItem {

    private final Spinner spinner;

    public SettingSpinnerItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_spinner);
        spinner = (Spinner) findViewById(R.id.setting_spinner);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setSpinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setAllInfo(int title, int message, int selection) {
        setInfo(title, message);
        spinner.setSelection(selection);
    }

    public void setEnable(boolean enable) {
        setEnable(enable, spinner);
    }
}
