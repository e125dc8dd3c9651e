package com.ralmero.qdt.color;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: to be written (issue 4)
public class ColorPickerDialog extends AlertDialog {

    public ColorPickerDialog(Context context, int color) {
        super(context);
    }

    public void setAlphaSliderVisible(boolean visible) {
    }

    public int getColor() {
        return 0;
    }
}
