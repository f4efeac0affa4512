package com.prirevio.m_servicer.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The page's location request (route bjservicer://get/location/info) answers "latitude,longitude"
 * of the phone's fix, through the app's scene manager and the Baidu location client.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInfoRouteTest {

    @Test
    public void locationRouteAnswersThePhonesFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.48);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);

        AtomicReference<String> answer = new AtomicReference<>();
        Router.create("bjservicer://get/location/info")
                .with("callBack", (IRouterCallback) answer::set)
                .call();
        // the scene manager looks the fix up on its disk thread and answers on the main thread
        long end = System.currentTimeMillis() + 5000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("31.22,121.48", answer.get());
    }
}
