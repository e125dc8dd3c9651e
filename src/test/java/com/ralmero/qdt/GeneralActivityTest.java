package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.PremiumActivity;
import com.ralmero.qdt.service.DataService;
import com.ralmero.qdt.widget.SettingCheckBoxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.setting_message)).getText().toString();
    }

    @Test
    public void serviceRowStartsAndStopsDataService() {
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        View row = activity.findViewById(R.id.settings_serviceStatus);
        shadowOf(app).clearStartedServices();

        row.performClick();
        assertTrue(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertEquals(activity.getString(R.string.general_app_status_message_on), message(row));
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).getNextStoppedService();
        row.performClick();
        assertFalse(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertEquals(activity.getString(R.string.general_app_status_message_off), message(row));
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void floatingViewRowStoresFlippedSettingAndBroadcastsIt() {
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        SettingCheckBoxItem row = activity.findViewById(R.id.settings_showFloatingView);
        boolean before = QDTApp.getInstanceQDTGeneral().isFloating();

        row.performClick();

        assertEquals(!before, QDTApp.getInstanceQDTGeneral().isFloating());
        assertEquals(!before, row.isChecked());
        assertEquals(DataService.BROADCAST_DISPLAY_FLOATING_VIEW, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void premiumRowOpensPremiumScreenAndAboutTurnsProAfterPurchase() {
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class).setup();
        View about = controller.get().findViewById(R.id.settings_aboutApp);
        assertEquals(app.getString(R.string.general_about_message_lite), message(about));

        controller.get().findViewById(R.id.settings_premiumFeatures).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        QDTApp.getInstanceQDTPreferences().setPremium(true);
        controller.pause().resume();
        assertEquals(app.getString(R.string.general_about_message_pro), message(about));
    }

    @Test
    public void updatePromptLaterKeepsFlagAndUpdateNowOpensStore() {
        QDTApp.getInstanceQDTPreferences().setUpdate(true);
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class).setup();

        Dialog later = ShadowDialog.getLatestDialog();
        later.findViewById(R.id.dialog_negative).performClick();
        assertFalse(later.isShowing());
        assertTrue(QDTApp.getInstanceQDTPreferences().isUpdate());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().resume();
        Dialog now = ShadowDialog.getLatestDialog();
        now.findViewById(R.id.dialog_positive).performClick();
        assertFalse(now.isShowing());
        assertFalse(QDTApp.getInstanceQDTPreferences().isUpdate());
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralmero.qdt", store.getDataString());
    }
}
