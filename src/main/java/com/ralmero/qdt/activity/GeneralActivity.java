/*
 * Shows the general settings screen, mirrors each stored flag from QDTGeneralPreferences into a
 * checkbox row, and writes every tap back to the store. onCreate sets the title and layout and
 * binds the rows once. onResume runs setupData, which refreshes the rows, starts or stops the data
 * service to match the stored app status, and may raise an update dialog. A tap toggles its row
 * and commits the new value. The service row also starts or stops the data service, and the
 * floating and notification rows broadcast a DataService action.
 */
package com.ralmero.qdt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.service.DataService;
import com.ralmero.qdt.utils.CommonUtility;
import com.ralmero.qdt.widget.CustomDialog;
import com.ralmero.qdt.widget.SettingCheckBoxItem;
import com.ralmero.qdt.widget.SettingNormalItem;

public class GeneralActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in initUI; setupData and the toggle handlers assume they are non-null.
     */
    private SettingCheckBoxItem appStatus, bootStart, hapticFeedback, showFloatingView, showNotification;
    private SettingNormalItem premiumFeatures, aboutApp;
    private ActionBar actionBar;
    /**
     * Kept in a field so setupData can tell whether an update dialog is already on screen.
     */
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.general_header);

        setContentView(R.layout.activity_general);

        initUI();
    }

    /**
     * Data is loaded here rather than in onCreate, so returning from another screen, such as
     * PremiumActivity, re-reads the stored values and the inherited isUpgrade flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setupData();
    }

    /**
     * Dispatches by view id. aboutApp gets no listener in initUI, so it never reaches this switch,
     * and any other id falls to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_serviceStatus:
                handleAppStatus();
                break;
            case R.id.settings_bootStart:
                handleBootStart();
                break;
            case R.id.settings_hapticFeedback:
                handleHapticFeedback();
                break;
            case R.id.settings_showFloatingView:
                handleFloatingView();
                break;
            case R.id.settings_showNotificationView:
                handleNotificationView();
                break;
            case R.id.settings_premiumFeatures:
                showPremiumFeature();
                break;
            default:
                break;
        }
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout, and before
     * setupData, which dereferences these fields.
     */
    private void initUI() {
        appStatus = (SettingCheckBoxItem) findViewById(R.id.settings_serviceStatus);
        bootStart = (SettingCheckBoxItem) findViewById(R.id.settings_bootStart);
        hapticFeedback = (SettingCheckBoxItem) findViewById(R.id.settings_hapticFeedback);
        showFloatingView = (SettingCheckBoxItem) findViewById(R.id.settings_showFloatingView);
        showNotification = (SettingCheckBoxItem) findViewById(R.id.settings_showNotificationView);
        premiumFeatures = (SettingNormalItem) findViewById(R.id.settings_premiumFeatures);
        aboutApp = (SettingNormalItem) findViewById(R.id.settings_aboutApp);
        aboutApp.setArrow(false);

        premiumFeatures.setOnClickListener(this);
        appStatus.setOnClickListener(this);
        bootStart.setOnClickListener(this);
        hapticFeedback.setOnClickListener(this);
        showFloatingView.setOnClickListener(this);
        showNotification.setOnClickListener(this);
    }

    /**
     * For the app status row, the stored flag picks both the on or off message and the checked
     * state, so the two agree after each refresh.
     */
    private void setupData() {
        appStatus.setAllInfo(R.string.general_app_status_title, QDTApp.getInstanceQDTGeneral().isAppStatus() ? R.string.general_app_status_message_on : R.string.general_app_status_message_off, QDTApp.getInstanceQDTGeneral().isAppStatus());
        bootStart.setAllInfo(R.string.general_boot_title, R.string.general_boot_message, QDTApp.getInstanceQDTGeneral().isBootStart());
        hapticFeedback.setAllInfo(R.string.general_haptic_title, R.string.general_haptic_message, QDTApp.getInstanceQDTGeneral().isHaptic());
        showFloatingView.setAllInfo(R.string.general_floating_title, R.string.general_floating_message, QDTApp.getInstanceQDTGeneral().isFloating());
        showNotification.setAllInfo(R.string.general_notification_title, R.string.general_notification_message, QDTApp.getInstanceQDTGeneral().isNotification());
        premiumFeatures.setAllInfo(R.string.general_premium_title, R.string.general_premium_message);

        // isUpgrade comes from BaseActivity: when true, the premium row loses its highlight and
        // the about row shows the pro message; otherwise it shows the lite one.
        if(isUpgrade) {
            premiumFeatures.setHighlight(false);
            aboutApp.setAllInfo(R.string.general_about_title, R.string.general_about_message_pro);
        }
        else {
            premiumFeatures.setHighlight(true);
            aboutApp.setAllInfo(R.string.general_about_title, R.string.general_about_message_lite);
        }

        // Reconciles the service with the stored flag on every resume, so a flag changed while
        // this screen was away still takes effect.
        if (QDTApp.getInstanceQDTGeneral().isAppStatus()) {
            CommonUtility.startDataService(GeneralActivity.this);
        } else {
            CommonUtility.stopDataService(GeneralActivity.this);
        }

        // Shown on each resume while the update flag is set, unless it is still showing. "Later"
        // only dismisses the dialog, so it appears again next time; only "update now" clears the flag.
        if (QDTApp.getInstanceQDTPreferences().isUpdate() && (customDialog == null || !customDialog.isShowing())) {

            // A new dialog replaces the field, and the button callbacks read the field when
            // clicked, so they dismiss the dialog now showing.
            customDialog = new CustomDialog(this);
            customDialog.setMessage(R.string.update_message);
            customDialog.setTitle(R.string.update_title);
            customDialog.setOnPositiveButton(R.string.update_now, new CustomDialog.setPosstiveButtonClick() {

                @Override
                public void onButtonClick() {
                    customDialog.dismiss();
                    // The flag is cleared before the rating screen opens, so the onResume that
                    // follows the return does not show the dialog again.
                    QDTApp.getInstanceQDTPreferences().setUpdate(false);
                    CommonUtility.openRating(GeneralActivity.this);
                }
            });

            customDialog.setOnNegativeButton(R.string.update_later, new CustomDialog.setNegativeButtonClick() {

                @Override
                public void onButtonClick() {
                    customDialog.dismiss();
                }
            });

            customDialog.show();
        }
    }

    /**
     * The row's current checked state, not the stored value, decides the direction. Checked goes
     * to unchecked, saving false, switching the message and stopping the service; the reverse path
     * saves true and starts it.
     */
    private void handleAppStatus() {

        if (appStatus.isChecked()) {
            appStatus.setChecked(false);
            QDTApp.getInstanceQDTGeneral().setAppStatus(false);
            appStatus.setMessage(R.string.general_app_status_message_off);
            CommonUtility.stopDataService(GeneralActivity.this);
        } else {
            appStatus.setChecked(true);
            QDTApp.getInstanceQDTGeneral().setAppStatus(true);
            appStatus.setMessage(R.string.general_app_status_message_on);
            CommonUtility.startDataService(GeneralActivity.this);
        }
    }

    /**
     * Flips the row and stores the new boolean; nothing else reacts here, and haptic feedback
     * follows the same pattern.
     */
    private void handleBootStart() {

        if (bootStart.isChecked()) {
            bootStart.setChecked(false);
            QDTApp.getInstanceQDTGeneral().setBootStart(false);
        } else {
            bootStart.setChecked(true);
            QDTApp.getInstanceQDTGeneral().setBootStart(true);
        }
    }

    private void handleHapticFeedback() {

        if (hapticFeedback.isChecked()) {
            hapticFeedback.setChecked(false);
            QDTApp.getInstanceQDTGeneral().setHaptic(false);
        } else {
            hapticFeedback.setChecked(true);
            QDTApp.getInstanceQDTGeneral().setHaptic(true);
        }
    }

    private void handleFloatingView() {

        if (showFloatingView.isChecked()) {
            showFloatingView.setChecked(false);
            QDTApp.getInstanceQDTGeneral().setFloating(false);
        } else {
            showFloatingView.setChecked(true);
            QDTApp.getInstanceQDTGeneral().setFloating(true);
        }

        // Sent after the commit, so the stored value is already the new one when the broadcast
        // goes out.
        Intent intent = new Intent();
        // The intent carries only the action and no extras, so the new value exists only in the
        // committed preference.
        intent.setAction(DataService.BROADCAST_DISPLAY_FLOATING_VIEW);
        sendBroadcast(intent);
    }

    /**
     * Mirrors handleFloatingView for the notification flag: it commits first, then broadcasts the
     * notification action with no extras.
     */
    private void handleNotificationView() {

        if (showNotification.isChecked()) {
            showNotification.setChecked(false);
            QDTApp.getInstanceQDTGeneral().setNotification(false);
        } else {
            showNotification.setChecked(true);
            QDTApp.getInstanceQDTGeneral().setNotification(true);
        }

        Intent intent = new Intent();
        intent.setAction(DataService.BROADCAST_DISPLAY_NOTIFICATION_VIEW);
        sendBroadcast(intent);
    }

    /**
     * Opens PremiumActivity; on return, onResume refreshes this screen through setupData.
     */
    private void showPremiumFeature() {
        Intent intent = new Intent(GeneralActivity.this, PremiumActivity.class);
        startActivity(intent);
    }
}
