package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralmero.qdt.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot(boolean bootStart, boolean appStatus) {
        QDTApp.getInstanceQDTGeneral().setBootStart(bootStart);
        QDTApp.getInstanceQDTGeneral().setAppStatus(appStatus);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsDataServiceOnlyWhenBootStartAndStatusAreOn() {
        assertNull(boot(true, false));
        assertNull(boot(false, true));
        assertEquals(DataService.class.getName(), boot(true, true).getComponent().getClassName());
    }
}
