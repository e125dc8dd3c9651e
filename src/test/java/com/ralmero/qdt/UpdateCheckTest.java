/*
 * Runs UpdateChecker against a local VersionServer that serves a temporary file of package=version
 * lines. publish() writes the file and starts the server on port 8765. runAlarmCheck() starts the
 * service with the very intent the hourly alarm holds, then waits until the service stops itself.
 * The @After hook stops the server so the next test can bind the same port. The tests imply an
 * installed version of 1.0, since 1.1 counts as newer and 1.0 as the same.
 */
package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralmero.qdt.service.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import versionserver.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void publish(String versions) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), versions.getBytes("UTF-8"));
        server = VersionServer.start(8765, file);
    }

    /** Runs the check that the hourly alarm starts, until the service stops itself. */
    private void runAlarmCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, unlike getNextScheduledAlarm, so one
        // test can run the check twice.
        Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        UpdateChecker checker = Robolectric.buildService(UpdateChecker.class, intent).create().startCommand(0, 1).get();
        // Polls at most 200 × 50 ms = 10 s, idling the main looper each round so anything the
        // checker posted to the main thread runs. The assert after the loop fails if the service
        // never stopped.
        for (int i = 0; i < 200 && !shadowOf(checker).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(checker).isStoppedBySelf());
    }

    @Test
    public void newerPublishedVersionSetsUpdateFlagAndToasts() throws Exception {
        publish("com.ralmero.qdt=1.1\n");
        runAlarmCheck();
        assertTrue(QDTApp.getInstanceQDTPreferences().isUpdate());
        // The text, spelling included, must match the checker's toast exactly.
        assertEquals("Please upldate this application from Play Store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samePublishedVersionClearsUpdateFlag() throws Exception {
        QDTApp.getInstanceQDTPreferences().setUpdate(true);
        publish("com.ralmero.qdt=1.0\n");
        runAlarmCheck();
        assertFalse(QDTApp.getInstanceQDTPreferences().isUpdate());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingVersionOrServerDownLeavesUpdateFlag() throws Exception {
        QDTApp.getInstanceQDTPreferences().setUpdate(true);
        // The flag is set beforehand so that a reset would show. A file without this app's package
        // must leave the flag alone.
        publish("com.example.other=2.0\n");
        runAlarmCheck();
        assertTrue(QDTApp.getInstanceQDTPreferences().isUpdate());

        server.stop(0);
        // Nulling server keeps stopServer from stopping it a second time. With nothing listening,
        // the check still has to stop itself and keep the flag.
        server = null;
        runAlarmCheck();
        assertTrue(QDTApp.getInstanceQDTPreferences().isUpdate());
    }
}
