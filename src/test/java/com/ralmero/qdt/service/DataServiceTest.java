/*
 * Tests DataService's floating speed overlay, which a started service adds as the single view of
 * the window manager. Settings are written to QDTApp's static QDTGeneral, QDTPremium and
 * QDTPreferences objects, then applied by sending the matching DataService broadcast. broadcast()
 * delivers that by idling the main looper. Rates come from a background thread that posts to the
 * main looper, and awaitRates() waits for it. idleFor advances looper time for the long-press and
 * one-hour trial timers.
 */
package com.ralmero.qdt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmero.qdt.QDTApp;
import com.ralmero.qdt.R;
import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.TrailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in startOverlay, which every test must call, since destroyService uses it
     * unchecked.
     */
    private ServiceController<DataService> controller;

    @After
    public void destroyService() {
        controller.destroy();
    }

    private View startOverlay() {
        // Started twice, as each resume of the settings screen starts it again.
        controller = Robolectric.buildService(DataService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
        // Exactly one view shows that the second start did not add a second overlay.
        assertEquals(1, views.size());
        return views.get(0);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void drag(View view, float fromX, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, 0);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private TextView text(View overlay, int id) {
        return (TextView) overlay.findViewById(id);
    }

    /** Waits for the rate thread's next sample and shows it. */
    private void awaitRates() throws InterruptedException {
        // Makes up to 500 sleeps of 10 ms, 5 s in all, while nothing is queued on the main looper.
        // As soon as the rate thread posts a sample, idle() shows it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void overlayShowsTrafficRatesWithUnits() throws InterruptedException {
        View overlay = startOverlay();
        // This first sample is taken before the counters are set, so the next one measures only
        // their rise: 100,000 bytes up reads in KB/s and 10,000,000 down in MB/s.
        awaitRates();
        ShadowTrafficStats.setTotalTxBytes(100_000);
        ShadowTrafficStats.setTotalRxBytes(10_000_000);
        // Mobile bytes are already within the totals, so they must not raise the rate.
        ShadowTrafficStats.setMobileTxBytes(50_000_000);
        awaitRates();
        // The value may be space-padded; the pattern pins down only digits, dots and the unit.
        assertTrue(text(overlay, R.id.floating_view_txtUpValue).getText().toString().matches(" *[\\d.]+ KB/s"));
        assertTrue(text(overlay, R.id.floating_view_txtDnValue).getText().toString().matches(" *[\\d.]+ MB/s"));
    }

    @Test
    public void floatingBroadcastHidesThenShowsOverlay() {
        View overlay = startOverlay();
        QDTApp.getInstanceQDTGeneral().setFloating(false);
        // Hiding leaves the same view in the window manager with visibility GONE rather than
        // removing it, so that view can reappear.
        broadcast(DataService.BROADCAST_DISPLAY_FLOATING_VIEW);
        assertEquals(View.GONE, overlay.getVisibility());
        QDTApp.getInstanceQDTGeneral().setFloating(true);
        broadcast(DataService.BROADCAST_DISPLAY_FLOATING_VIEW);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void notificationCarriesRatesUntilTurnedOff() throws InterruptedException {
        startOverlay();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        QDTApp.getInstanceQDTGeneral().setNotification(true);
        broadcast(DataService.BROADCAST_DISPLAY_NOTIFICATION_VIEW);
        awaitRates();
        // The content text must be two lines, upload then download, each ending in a B/s unit.
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString().matches("U: .*B/s\nD: .*B/s"));
        QDTApp.getInstanceQDTGeneral().setNotification(false);
        broadcast(DataService.BROADCAST_DISPLAY_NOTIFICATION_VIEW);
        // Turning the flag off and broadcasting must cancel the notification entirely.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void dragMovesOverlayAndOnlyPlainLongPressOpensSettings() {
        View overlay = startOverlay();
        drag(overlay, 10, 110, 50);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // The overlay begins at x 0, y 0 and moves by the finger's offset from the DOWN point: 10
        // to 110 across and 0 to 50 down puts it at x 100, y 50.
        assertEquals(100, params.x);
        assertEquals(50, params.y);
        // A long click right after a drag opens nothing. Only a fresh DOWN held for a second with
        // no move starts GeneralActivity.
        overlay.performLongClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        touch(overlay, MotionEvent.ACTION_DOWN, 0, 0);
        // One second of looper time passes the view's long-press timeout while the finger stays
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GeneralActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressBuzzesOnlyWhileHapticIsOn() {
        View overlay = startOverlay();
        QDTApp.getInstanceQDTGeneral().setHaptic(false);
        overlay.performLongClick();
        // -1 is the shadow's value when no haptic feedback was ever performed.
        assertEquals(-1, shadowOf(overlay).lastHapticFeedbackPerformed());
        QDTApp.getInstanceQDTGeneral().setHaptic(true);
        overlay.performLongClick();
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(overlay).lastHapticFeedbackPerformed());
    }

    @Test
    public void adjustPositionSnapsOverlayToNearerEdge() {
        View overlay = startOverlay();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        drag(overlay, 0, 200, 0);
        assertEquals(200, params.x);
        QDTApp.getInstanceQDTPremium().setAdjustPostion(true);
        broadcast(DataService.BROADCAST_UPDATE_POSITION);
        // From x 200 the nearer edge here is the right one, so x becomes widthPixels minus the
        // overlay width. Dragging back to 20 then snaps to the left edge, x 0, because adjusting
        // stays on.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - overlay.getWidth(), params.x);
        drag(overlay, 200, 20, 0);
        assertEquals(0, params.x);
    }

    @Test
    public void trialEndStopsServiceAndOpensTrialScreen() {
        // With appStatus set, one hour of looper time must end the run: the service stops itself,
        // clears the flag and starts TrailActivity.
        QDTApp.getInstanceQDTGeneral().setAppStatus(true);
        startOverlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertEquals(TrailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowMemoryStopsServiceOnce() {
        startOverlay();
        // Called directly, as the system would under memory pressure; the service must respond by
        // stopping itself.
        controller.get().onLowMemory();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void premiumBoughtDuringTrialKeepsServiceRunning() {
        QDTApp.getInstanceQDTGeneral().setAppStatus(true);
        startOverlay();
        // Premium is set after the start, so the service must read it when the hour is up, not
        // when the service began.
        QDTApp.getInstanceQDTPreferences().setPremium(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(QDTApp.getInstanceQDTGeneral().isAppStatus());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lookSettingsReachOverlay() {
        View overlay = startOverlay();
        TextView upValue = text(overlay, R.id.floating_view_txtUpValue);
        QDTApp.getInstanceQDTPremium().setTextSize(10);
        broadcast(DataService.BROADCAST_UPDATE_SIZE);
        assertEquals(10f, upValue.getTextSize(), 0.01f);
        QDTApp.getInstanceQDTPremium().setTextTrans(50);
        QDTApp.getInstanceQDTPremium().setUpTextColor(Color.RED);
        broadcast(DataService.BROADCAST_UPDATE_UP_COLOR);
        // Text transparency 50 gives alpha 255 × 50 / 100 with the fraction dropped, 127, and the
        // colour's red is kept. The up-colour broadcast applies it.
        assertEquals(Color.argb(127, 255, 0, 0), upValue.getCurrentTextColor());
        QDTApp.getInstanceQDTPremium().setBackgroundTrans(40);
        broadcast(DataService.BROADCAST_UPDATE_BG_TRANS);
        // Background transparency 40 gives alpha 255 × 40 / 100 = 102 over black.
        assertEquals(Color.argb(102, 0, 0, 0), ((ColorDrawable) overlay.getBackground()).getColor());
        QDTApp.getInstanceQDTPremium().setTextType(3);
        QDTApp.getInstanceQDTPremium().setTextStyle(1);
        broadcast(DataService.BROADCAST_UPDATE_TYPE);
        // Style 1 equals Typeface.BOLD, and type 3 must choose the monospace family.
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), upValue.getTypeface());
    }
}
