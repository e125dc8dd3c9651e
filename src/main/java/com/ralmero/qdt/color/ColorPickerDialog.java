package com.ralmero.qdt.color;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.ralmero.qdt.R;

/**
 * Picks an ARGB colour with one 0-255 seek bar a channel and a preview of the result. The caller
 * adds the buttons and reads getColor() when its positive button is pressed.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private final View preview;
    private final SeekBar alpha, red, green, blue;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        preview = view.findViewById(R.id.color_preview);
        alpha = (SeekBar) view.findViewById(R.id.color_alpha);
        red = (SeekBar) view.findViewById(R.id.color_red);
        green = (SeekBar) view.findViewById(R.id.color_green);
        blue = (SeekBar) view.findViewById(R.id.color_blue);
        alpha.setProgress(Color.alpha(color));
        red.setProgress(Color.red(color));
        green.setProgress(Color.green(color));
        blue.setProgress(Color.blue(color));
        for (SeekBar bar : new SeekBar[] { alpha, red, green, blue }) {
            bar.setOnSeekBarChangeListener(this);
        }
        preview.setBackgroundColor(color);
        setView(view);
    }

    /**
     * A hidden alpha slider keeps the alpha of the starting colour.
     */
    public void setAlphaSliderVisible(boolean visible) {
        alpha.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getColor() {
        return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
