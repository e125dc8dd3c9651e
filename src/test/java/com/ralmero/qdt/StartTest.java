/*
 * Tests the app's start under Robolectric: the hourly update alarm that the application sets on
 * its own, and where SplashActivity leads in each case. The application is created from the
 * manifest before each test with fresh preferences, so tests that need a returning user first call
 * setFirstTime(false). started() pops the starts an activity recorded, latest first, and returns
 * null once none are left.
 */
package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralmero.qdt.activity.GeneralActivity;
import com.ralmero.qdt.activity.HelpActivity;
import com.ralmero.qdt.activity.SplashActivity;
import com.ralmero.qdt.service.DataService;
import com.ralmero.qdt.service.UpdateChecker;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static String started(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appSetsHourlyUpdateAlarmAndSplashOpensGeneralAfterTwoSeconds() {
        // No activity is built before this; the alarm comes from the application's own start.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour between repeats.
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(UpdateChecker.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        QDTApp.getInstanceQDTPreferences().setFirstTime(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1,900 ms nothing has started. 200 ms more puts the clock at 2,100 ms, past the
        // two-second delay, and exactly one start follows.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(started(splash));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(GeneralActivity.class.getName(), started(splash));
        assertNull(started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesStraightToGeneralWhileDataServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DataService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        QDTApp.getInstanceQDTPreferences().setFirstTime(false);

        // Only create() runs, with no resume and no looper idle, so the jump to General has to
        // happen inside onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        assertEquals(GeneralActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchOpensHelpOverGeneralOnce() {
        // There is no setFirstTime call, so the fresh preferences count as a first launch.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The latest start comes first: help over the general screen.
        assertEquals(HelpActivity.class.getName(), started(first));
        assertEquals(GeneralActivity.class.getName(), started(first));
        // The first run clears the flag, which is why the second splash opens General alone.
        assertFalse(QDTApp.getInstanceQDTPreferences().isFirstTime());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(GeneralActivity.class.getName(), started(second));
        assertNull(started(second));
    }

    @Test
    public void backDuringSplashOpensNothingAndLowMemoryKeepsTheApp() {
        QDTApp.getInstanceQDTPreferences().setFirstTime(false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back and destroy both come before the two seconds pass. Idling afterwards proves the
        // delayed start was dropped rather than merely late.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(started(controller.get()));

        QDTPreferences preferences = QDTApp.getInstanceQDTPreferences();
        ((QDTApp) app).onLowMemory();
        // assertSame checks identity: onLowMemory must keep the existing preferences object, not
        // replace it.
        assertSame(preferences, QDTApp.getInstanceQDTPreferences());
    }
}
