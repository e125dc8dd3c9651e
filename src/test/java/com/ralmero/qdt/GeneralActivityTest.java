package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.PremiumActivity;
import com.ralmero.qdt.service.DataService;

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

    /** The shown text view below root that reads the given string resource, or null. */
    private static View withText(View root, int text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(root.getResources().getString(text))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void serviceRowStartsAndStopsDataService() {
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        View row = activity.findViewById(R.id.settings_serviceStatus);
        shadowOf(app).clearStartedServices();

        row.performClick();
        assertTrue(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertNotNull(withText(row, R.string.general_app_status_message_on));
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf(app).getNextStoppedService();
        row.performClick();
        assertFalse(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertNotNull(withText(row, R.string.general_app_status_message_off));
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void premiumRowOpensPremiumScreenAndAboutTurnsProAfterPurchase() {
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class).setup();
        View about = controller.get().findViewById(R.id.settings_aboutApp);
        assertNotNull(withText(about, R.string.general_about_message_lite));

        controller.get().findViewById(R.id.settings_premiumFeatures).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        QDTApp.getInstanceQDTPreferences().setPremium(true);
        controller.pause().resume();
        assertNotNull(withText(about, R.string.general_about_message_pro));
    }

    @Test
    public void updatePromptLaterKeepsFlagAndUpdateNowOpensStore() {
        QDTApp.getInstanceQDTPreferences().setUpdate(true);
        ActivityController<GeneralActivity> controller = Robolectric.buildActivity(GeneralActivity.class).setup();

        Dialog later = ShadowDialog.getLatestDialog();
        withText(later.getWindow().getDecorView(), R.string.update_later).performClick();
        assertFalse(later.isShowing());
        assertTrue(QDTApp.getInstanceQDTPreferences().isUpdate());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().resume();
        Dialog now = ShadowDialog.getLatestDialog();
        withText(now.getWindow().getDecorView(), R.string.update_now).performClick();
        assertFalse(now.isShowing());
        assertFalse(QDTApp.getInstanceQDTPreferences().isUpdate());
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralmero.qdt", store.getDataString());
    }
}
