/*
 * Creates the app-wide singletons when the process starts and schedules a repeating wake-up alarm
 * that starts the UpdateChecker service. onCreate stores the web service, the three preference
 * stores and the AlarmManager in static fields, and the static getters hand them to the rest of
 * the app. The getters return null until onCreate has run.
 */
package com.ralmero.qdt;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.ralmero.qdt.net.WebService;
import com.ralmero.qdt.service.UpdateChecker;

import java.util.Calendar;

public class QDTApp extends Application {

    /**
     * Static, so each is shared by every caller in the process; all five are assigned only in
     * onCreate.
     */
    private static WebService webService;
    private static QDTPreferences qDTPreferences;
    private static QDTGeneralPreferences qDTGeneralPreferences;
    private static QDTPremiumPreferences qDTPremiumPreferences;
    private static AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        webService = new WebService(getApplicationContext());
        qDTPreferences = new QDTPreferences(getApplicationContext());
        qDTGeneralPreferences = new QDTGeneralPreferences(getApplicationContext());
        qDTPremiumPreferences = new QDTPremiumPreferences(getApplicationContext());

        // Schedule the hourly update check, starting 10 seconds from now
        Intent alarmIntent = new Intent(QDTApp.this, UpdateChecker.class);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent matching
        // this service intent instead of reusing it.
        PendingIntent pendingAlarmIntent = PendingIntent.getService(QDTApp.this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Removes any alarm already registered for a matching intent, so restarting the process
        // does not leave a second hourly alarm running.
        alarmManager.cancel(pendingAlarmIntent);
        // First check fires at now + 10 * 1000 = 10,000 ms, then repeats every hour; RTC_WAKEUP
        // wakes the device to deliver it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 10 * 1000, AlarmManager.INTERVAL_HOUR, pendingAlarmIntent);
    }

    public static WebService getInstanceWebService() {
        return webService;
    }

    public static QDTPreferences getInstanceQDTPreferences() {
        return qDTPreferences;
    }

    public static QDTGeneralPreferences getInstanceQDTGeneral() {
        return qDTGeneralPreferences;
    }

    public static QDTPremiumPreferences getInstanceQDTPremium() {
        return qDTPremiumPreferences;
    }

    public static AlarmManager getInstanceAlarmManager() {
        return alarmManager;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
