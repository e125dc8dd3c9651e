package com.ralmero.qdt.widget;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written (issue 4)
public class CustomDialog extends Dialog {

    public interface setPosstiveButtonClick {
        void onButtonClick();
    }

    public interface setNegativeButtonClick {
        void onButtonClick();
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public void setMessage(int message) {
    }

    public void setOnPositiveButton(int text, setPosstiveButtonClick listener) {
    }

    public void setOnNegativeButton(int text, setNegativeButtonClick listener) {
    }
}
