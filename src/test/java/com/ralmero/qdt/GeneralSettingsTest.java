package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.widget.SettingCheckBoxItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void floatingViewRowStoresFlippedSettingAndBroadcastsIt() {
        GeneralActivity activity = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        SettingCheckBoxItem row = activity.findViewById(R.id.settings_showFloatingView);
        boolean before = QDTApp.getInstanceQDTGeneral().isFloating();

        row.performClick();

        assertEquals(!before, QDTApp.getInstanceQDTGeneral().isFloating());
        assertEquals(!before, row.isChecked());
        assertEquals("com.android.action.BROADCAST_DISPLAY_FLOATING_VIEW",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
