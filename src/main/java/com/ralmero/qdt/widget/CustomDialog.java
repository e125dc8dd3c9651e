package com.ralmero.qdt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralmero.qdt.R;

/**
 * Dialog with its own title, message and two buttons; the window's title bar is not used.
 */
public class CustomDialog extends Dialog {

    public interface setPosstiveButtonClick {
        void onButtonClick();
    }

    public interface setNegativeButtonClick {
        void onButtonClick();
    }

    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        title = (TextView) findViewById(R.id.dialog_title);
        message = (TextView) findViewById(R.id.dialog_message);
        positive = (Button) findViewById(R.id.dialog_positive);
        negative = (Button) findViewById(R.id.dialog_negative);
    }

    @Override
    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setMessage(int message) {
        this.message.setText(message);
    }

    public void setOnPositiveButton(int text, setPosstiveButtonClick listener) {
        positive.setText(text);
        positive.setOnClickListener(view -> listener.onButtonClick());
    }

    public void setOnNegativeButton(int text, setNegativeButtonClick listener) {
        negative.setText(text);
        negative.setOnClickListener(view -> listener.onButtonClick());
    }
}
