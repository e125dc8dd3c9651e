/*
 * Edits the premium display settings (text type and style, upload and download text colours,
 * background colour, text size, text and background transparency, and the position-adjust flag),
 * all kept in the object returned by QDTApp.getInstanceQDTPremium(). Every control writes its new
 * value there at once and then sends a broadcast whose action is one of the
 * DataService.BROADCAST_UPDATE_* constants, so the receiver can re-read just that setting.
 * onCreate calls initUI once to bind views and attach listeners. onResume calls setupData to copy
 * the stored values into the views and to enable the controls according to the inherited isUpgrade
 * flag. Without the upgrade, a buy row opens PurchaseActivity, and because setupData runs on every
 * resume the screen reflects the upgrade state on return.
 */
package com.ralmero.qdt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.color.ColorPickerDialog;
import com.ralmero.qdt.service.DataService;
import com.ralmero.qdt.utils.AlertUtility;
import com.ralmero.qdt.widget.SettingCheckBoxItem;
import com.ralmero.qdt.widget.SettingColorItem;
import com.ralmero.qdt.widget.SettingNormalItem;
import com.ralmero.qdt.widget.SettingSeekbarItem;
import com.ralmero.qdt.widget.SettingSpinnerItem;

/**
 * Serves as the click listener for every tappable setting row, while the spinners and seek bars
 * get their own anonymous listeners in initUI.
 */
public class PremiumActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PremiumActivity.class.getSimpleName();

    private ActionBar actionBar;

    private LinearLayout layoutProBuy;
    private LinearLayout layoutProFeature;

    private SettingNormalItem buyProVersion;

    private SettingCheckBoxItem adjustPostion;
    private SettingSpinnerItem fontType;
    private SettingSpinnerItem fontStyle;
    private SettingColorItem uploadTextColor;
    private SettingColorItem downloadTextColor;
    private SettingColorItem backgroundColor;
    private SettingSeekbarItem textSize;
    private SettingSeekbarItem textAlpha;
    private SettingSeekbarItem backgroundAlpha;

    /**
     * Filled from string-array resources in initUI on each onCreate. The spinner position the user
     * picks is what gets stored, so the order of these arrays defines what the stored text type
     * and style numbers mean.
     */
    private static String[] TEXT_TYPE_LIST;
    private static String[] TEXT_STYLE_LIST;

    /**
     * Kept as fields so each OK-button listener can read getColor() from the dialog it belongs to;
     * each handler replaces its field with a fresh dialog on every tap.
     */
    private ColorPickerDialog uploadTextColorDialog;
    private ColorPickerDialog downloadTextColorDialog;
    private ColorPickerDialog backgroundColorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.premium_header);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initUI must come after setContentView because it looks up every view in the inflated
        // layout.
        setContentView(R.layout.activity_premium);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate means the values and enabled state are
        // refreshed after returning from PurchaseActivity or any other screen.
        setupData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.premium_buyProEdition:
                handleProBuy();
                break;

            case R.id.premium_adjustPostion:
                handleAdjustPostion();
                break;

            // A tap anywhere on the spinner row opens its drop-down list by clicking the embedded
            // spinner.
            case R.id.premium_textType:
                fontType.getSpinner().performClick();
                break;

            case R.id.premium_textStyle:
                fontStyle.getSpinner().performClick();
                break;

            case R.id.premium_uploadTextColor:
                handleUploadTextColor();
                break;

            case R.id.premium_downloadTextColor:
                handleDownloadTextColor();
                break;

            case R.id.premium_backgroundColor:
                handleBackgroundColor();
                break;


            default:
                break;

        }

    }


    /**
     * Binds each setting widget and installs its listeners, but reads no stored values; that is
     * left to setupData, so the onCreate-then-onResume order fills the views only after they
     * exist.
     */
    private void initUI() {

        layoutProBuy = (LinearLayout) findViewById(R.id.premium_layoutProBuy);
        buyProVersion = (SettingNormalItem) findViewById(R.id.premium_buyProEdition);

        layoutProFeature = (LinearLayout) findViewById(R.id.premium_layoutProFeatures);
        adjustPostion = (SettingCheckBoxItem) findViewById(R.id.premium_adjustPostion);
        fontType = (SettingSpinnerItem) findViewById(R.id.premium_textType);
        fontStyle = (SettingSpinnerItem) findViewById(R.id.premium_textStyle);
        uploadTextColor = (SettingColorItem) findViewById(R.id.premium_uploadTextColor);
        downloadTextColor = (SettingColorItem) findViewById(R.id.premium_downloadTextColor);
        backgroundColor = (SettingColorItem) findViewById(R.id.premium_backgroundColor);
        textSize = (SettingSeekbarItem) findViewById(R.id.premium_textSize);
        textAlpha = (SettingSeekbarItem) findViewById(R.id.premium_textAlpha);
        backgroundAlpha = (SettingSeekbarItem) findViewById(R.id.premium_backgroundAlpha);

        adjustPostion.setOnClickListener(this);
        fontType.setOnClickListener(this);
        fontStyle.setOnClickListener(this);
        buyProVersion.setOnClickListener(this);
        uploadTextColor.setOnClickListener(this);
        downloadTextColor.setOnClickListener(this);
        backgroundColor.setOnClickListener(this);

        // Progress 0..15 maps to text sizes 5..20 px through the +5 offset in the listener below
        // and the -5 in setupData.
        textSize.getSeekBar().setMax(15);

        TEXT_TYPE_LIST = getResources().getStringArray(R.array.font_type);
        TEXT_STYLE_LIST = getResources().getStringArray(R.array.font_stye);

        fontType.setSpinnerAdapter(TEXT_TYPE_LIST);
        fontStyle.setSpinnerAdapter(TEXT_STYLE_LIST);

        fontType.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AlertUtility.printStatement(TAG, "fontType = " + position);
                // Stores the spinner position itself, a 0-based index into TEXT_TYPE_LIST, then
                // broadcasts so the display picks up the new type.
                QDTApp.getInstanceQDTPremium().setTextType(position);
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_TYPE);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        fontStyle.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AlertUtility.printStatement(TAG, "fontStyle = " + position);
                // Same as the type spinner: the index into TEXT_STYLE_LIST is stored and
                // BROADCAST_UPDATE_STYLE is sent.
                QDTApp.getInstanceQDTPremium().setTextStyle(position);
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_STYLE);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs for user drags and for programmatic setProgress calls alike, because fromUser is
        // ignored. For example, progress 7 shows and stores 12px.
        textSize.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar starts at 0 while the smallest text size is 5px
                int size = progress + 5;
                textSize.getTextViewProgress().setText(size + "px");
                QDTApp.getInstanceQDTPremium().setTextSize(size);
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_SIZE);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress is shown with a percent sign and stored unchanged as the text transparency,
        // then broadcast.
        textAlpha.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textAlpha.getTextViewProgress().setText(progress + "%");
                QDTApp.getInstanceQDTPremium().setTextTrans(progress);
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_TRANS);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same pattern as the text alpha bar, applied to background transparency with its own
        // broadcast action.
        backgroundAlpha.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                backgroundAlpha.getTextViewProgress().setText(progress + "%");
                QDTApp.getInstanceQDTPremium().setBackgroundTrans(progress);
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_BG_TRANS);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Copies the stored premium settings into every row and ties editing to isUpgrade, which is
     * inherited from BaseActivity.
     */
    private void setupData() {

        // Upgraded users lose the buy row entirely; for others its title and message are filled in
        // and it is shown. layoutProFeature.setEnabled touches only the container, so each item is
        // also passed isUpgrade individually at the end of this method.
        if (isUpgrade) {
            layoutProBuy.setVisibility(View.GONE);
            layoutProFeature.setEnabled(true);
        } else {
            buyProVersion.setAllInfo(R.string.premium_buy_title, R.string.premium_buy_message);
            layoutProBuy.setVisibility(View.VISIBLE);
            layoutProFeature.setEnabled(false);
        }

        adjustPostion.setAllInfo(R.string.premium_adjust_pos_title, R.string.premium_adjust_pos_message, QDTApp.getInstanceQDTPremium().isAdjustPostion());

        fontType.setAllInfo(R.string.premium_text_type_title, R.string.premium_text_type_message, QDTApp.getInstanceQDTPremium().getTextType());

        fontStyle.setAllInfo(R.string.premium_text_style_title, R.string.premium_text_style_message, QDTApp.getInstanceQDTPremium().getTextStyle());

        uploadTextColor.setAllInfo(R.string.premium_text_color_up_title, R.string.premium_text_color_up_message, QDTApp.getInstanceQDTPremium().getUpTextColor());
        downloadTextColor.setAllInfo(R.string.premium_text_color_dn_title, R.string.premium_text_color_dn_message, QDTApp.getInstanceQDTPremium().getDnTextColor());
        backgroundColor.setAllInfo(R.string.premium_background_color_title, R.string.premium_background_color_message, QDTApp.getInstanceQDTPremium().getBackgroundColor());

        textSize.getTextViewTitle().setText(R.string.premium_text_size_title);
        textSize.getTextViewProgress().setText(QDTApp.getInstanceQDTPremium().getTextSize() + "px");
        // Reverses the +5 offset, so a stored size of 12 becomes progress 7. When this changes the
        // progress, the SeekBar listener runs, writing the same size back and sending
        // BROADCAST_UPDATE_SIZE.
        textSize.getSeekBar().setProgress(QDTApp.getInstanceQDTPremium().getTextSize()-5);

        textAlpha.getTextViewTitle().setText(R.string.premium_text_trans_title);
        textAlpha.getTextViewProgress().setText(QDTApp.getInstanceQDTPremium().getTextTrans() + "%");
        // As with the size bar, a changed progress here triggers the alpha listener, which
        // re-stores the value and broadcasts.
        textAlpha.getSeekBar().setProgress(QDTApp.getInstanceQDTPremium().getTextTrans());

        backgroundAlpha.getTextViewTitle().setText(R.string.premium_background_trans_title);
        backgroundAlpha.getTextViewProgress().setText(QDTApp.getInstanceQDTPremium().getBackgroundTrans() + "%");
        backgroundAlpha.getSeekBar().setProgress(QDTApp.getInstanceQDTPremium().getBackgroundTrans());

        // Each premium row receives isUpgrade, so its enabled state follows the upgrade flag read
        // on this resume.
        adjustPostion.setEnable(isUpgrade);
        fontType.setEnable(isUpgrade);
        fontStyle.setEnable(isUpgrade);
        uploadTextColor.setEnable(isUpgrade);
        downloadTextColor.setEnable(isUpgrade);
        textSize.setEnable(isUpgrade);
        backgroundColor.setEnable(isUpgrade);
        textAlpha.setEnable(isUpgrade);
        backgroundAlpha.setEnable(isUpgrade);
    }

    /**
     * Opens the purchase screen without the TRAIL_SCREEN extra, so PurchaseActivity simply
     * finishes back to this screen when done.
     */
    private void handleProBuy() {
        Intent intent = new Intent(PremiumActivity.this, PurchaseActivity.class);
        startActivity(intent);
    }

    /**
     * Flips the checkbox and the stored flag together so the two stay in step, then broadcasts the
     * position change whichever way it went.
     */
    private void handleAdjustPostion() {

        if (adjustPostion.isChecked()) {
            adjustPostion.setChecked(false);
            QDTApp.getInstanceQDTPremium().setAdjustPostion(false);
        } else {
            adjustPostion.setChecked(true);
            QDTApp.getInstanceQDTPremium().setAdjustPostion(true);
        }

        Intent broadcast = new Intent();
        broadcast.setAction(DataService.BROADCAST_UPDATE_POSITION);
        PremiumActivity.this.sendBroadcast(broadcast);

    }

    /**
     * Builds a new colour picker seeded with the stored upload text colour on every tap. Its alpha
     * slider is hidden, so only the colour is chosen; transparency stays with the separate seek
     * bars.
     */
    private void handleUploadTextColor() {

        uploadTextColorDialog = new ColorPickerDialog(this, QDTApp.getInstanceQDTPremium().getUpTextColor());
        uploadTextColorDialog.setAlphaSliderVisible(false);
        uploadTextColorDialog.setTitle(R.string.premium_text_color_up_title);

        // OK saves the picked colour, updates the row's preview swatch and broadcasts. The cancel
        // listener does nothing, so the stored colour and preview stay as they were.
        uploadTextColorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QDTApp.getInstanceQDTPremium().setUpTextColor(uploadTextColorDialog.getColor());
                uploadTextColor.setPreviewColor(uploadTextColorDialog.getColor());
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_UP_COLOR);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

        });

        uploadTextColorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        uploadTextColorDialog.show();
    }

    /**
     * Same flow as handleUploadTextColor, applied to the download text colour and
     * BROADCAST_UPDATE_DN_COLOR.
     */
    private void handleDownloadTextColor() {

        downloadTextColorDialog = new ColorPickerDialog(this, QDTApp.getInstanceQDTPremium().getDnTextColor());
        downloadTextColorDialog.setAlphaSliderVisible(false);
        downloadTextColorDialog.setTitle(R.string.premium_text_color_dn_title);

        downloadTextColorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QDTApp.getInstanceQDTPremium().setDnTextColor(downloadTextColorDialog.getColor());
                downloadTextColor.setPreviewColor(downloadTextColorDialog.getColor());
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_DN_COLOR);
                PremiumActivity.this.sendBroadcast(broadcast);
            }

        });

        downloadTextColorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        downloadTextColorDialog.show();
    }

    /**
     * Same flow again for the background colour; its transparency stays under backgroundAlpha
     * because the picker's alpha slider is hidden.
     */
    private void handleBackgroundColor() {

        backgroundColorDialog = new ColorPickerDialog(this, QDTApp.getInstanceQDTPremium().getBackgroundColor());
        backgroundColorDialog.setAlphaSliderVisible(false);
        backgroundColorDialog.setTitle(R.string.premium_background_color_title);

        backgroundColorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QDTApp.getInstanceQDTPremium().setBackgroundColor(backgroundColorDialog.getColor());
                backgroundColor.setPreviewColor(backgroundColorDialog.getColor());
                Intent broadcast = new Intent();
                broadcast.setAction(DataService.BROADCAST_UPDATE_BG_COLOR);
                PremiumActivity.this.sendBroadcast(broadcast);
            }
        });

        backgroundColorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        backgroundColorDialog.show();

    }

}
