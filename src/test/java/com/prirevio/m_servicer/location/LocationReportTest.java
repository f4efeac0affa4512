package com.prirevio.m_servicer.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirevio.servicer.AppStart;
import com.prirevio.m_servicer.activity.HomeRig;
import com.prirevio.m_servicer.service.MainService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The periodic location report after the app's start: with the setting's upLocationRate, MainService
 * (started by the home page, the location permission granted as HomeRig has it) sends the staff member's fix to
 * the backend replacement at that rate, and none within the setting's forbidden hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class, qualifiers = "w400dp-h1600dp")
public class LocationReportTest {
    private static final int RATE = 60;
    private final HomeRig rig = new HomeRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theFixIsReportedAtTheSetRateOutsideTheForbiddenHours() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int start = hour <= 20 ? hour + 2 : 1;
        startReport(start, start + 1);
        HomeRig.waitFor(() -> reported() == 1);

        ShadowLooper.idleMainLooper(RATE - 1, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, reported());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HomeRig.waitFor(() -> reported() == 2);
        synchronized (AppStart.server) {
            JsonObject location = AppStart.server.state().getAsJsonArray("locations").get(1).getAsJsonObject();
            assertEquals("2000001", location.get("ucid").getAsString());
            assertEquals("31.22,121.48", location.get("lat").getAsString() + "," + location.get("lng").getAsString());
        }
    }

    @Test
    public void noneIsReportedWithinTheForbiddenHours() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        startReport(hour == 0 ? 23 : hour, hour == 0 || hour == 23 ? 1 : hour + 1);
        ShadowLooper.idleMainLooper(3 * RATE, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, reported());
    }

    /** The backend's setting (forbidden from start:00 to end:00), the phone's fix, the log-in, the report's start. */
    private void startReport(int startForbidHour, int endForbidHour) {
        synchronized (AppStart.server) {
            AppStart.server.state().remove("locations");
            JsonObject setting = AppStart.server.state().getAsJsonObject("setting");
            setting.addProperty("upLocationRate", RATE);
            setting.addProperty("startForbidHour", startForbidHour);
            setting.addProperty("endForbidHour", endForbidHour);
        }
        android.location.LocationManager manager = rig.app.getSystemService(android.location.LocationManager.class);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.48);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);

        rig.logIn("li");
        Intent start = shadowOf(rig.app).getNextStartedService();
        while (start != null && start.getIntExtra("type", 0) != MainService.TYPE_UPLOAD_LOCATION) {
            start = shadowOf(rig.app).getNextStartedService();
        }
        assertTrue("the report was not started", start != null);
        Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
    }

    private static int reported() {
        synchronized (AppStart.server) {
            JsonArray locations = AppStart.server.state().getAsJsonArray("locations");
            return locations == null ? 0 : locations.size();
        }
    }
}
