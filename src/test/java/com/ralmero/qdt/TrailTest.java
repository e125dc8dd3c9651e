/*
 * Tests the two buttons of the dialog that TrailActivity shows once set up, found through
 * ShadowDialog's latest dialog.
 */
package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralmero.qdt.activity.PurchaseActivity;
import com.ralmero.qdt.activity.TrailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrailTest {

    @Test
    public void buyNowOpensPurchaseMarkedTrailScreenAndFinishes() {
        TrailActivity activity = Robolectric.buildActivity(TrailActivity.class).setup().get();

        // performClick calls the listener synchronously, so the results can be checked without
        // idling the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        // PurchaseTest uses this TRAIL_SCREEN extra to make back return to the settings screen.
        assertTrue(next.getBooleanExtra("TRAIL_SCREEN", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterFinishesWithoutOpeningAnything() {
        TrailActivity activity = Robolectric.buildActivity(TrailActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();

        // Null means the activity recorded no start at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
