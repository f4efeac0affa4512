package com.cydetec.sdk.chatui.component.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ScreenRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A shared location on the map, navigated to from where the phone is (the platform's fix, through the Baidu stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LocationDetailMapActivityTest {

    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig("Alice");
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void locationShownAndNavigationStartsFromThePhonesFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationBean shared = new LocationBean();
        shared.name = "Office";
        shared.address = "1 Main Street";
        shared.lat = 31.2;
        shared.lng = 121.5;
        Intent intent = new Intent(app, LocationDetailMapActivity.class).putExtras(LocationDetailMapActivity.buildIntentExtras(17, shared));
        LocationDetailMapActivity screen = Robolectric.buildActivity(LocationDetailMapActivity.class, intent).setup().get();
        assertEquals("Office", ((TextView) screen.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals("1 Main Street", ((TextView) screen.findViewById(R.id.tv_location_address)).getText().toString());

        // No map app: the web map, from the phone's fix to the shared place.
        screen.findViewById(R.id.btn_navigation).performClick();
        String web = shadowOf(screen).getNextStartedActivity().getData().toString();
        assertTrue(web, web.startsWith("http://uri.amap.com/navigation?from=116.4,39.9,") && web.contains("&to=121.5,31.2,1%20Main%20Street"));

        // With Baidu's map app, its own navigation.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        screen.findViewById(R.id.btn_navigation).performClick();
        Intent toBaidu = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", toBaidu.getPackage());
        assertTrue(toBaidu.getData().toString(), toBaidu.getData().toString().contains("39.9"));

        // The fix is gone: the location fails, and navigation still starts from the last fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        screen.findViewById(R.id.btn_navigation).performClick();
        String again = shadowOf(screen).getNextStartedActivity().getData().toString();
        assertTrue(again, again.contains("origin=latlng:39.9,116.4|"));
    }

    @Test
    public void navigationAskedBeforeAnyFixStartsFromTheFixWhenItComes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationBean shared = new LocationBean();
        shared.address = "1 Main Street";
        shared.lat = 31.2;
        shared.lng = 121.5;
        Intent intent = new Intent(app, LocationDetailMapActivity.class).putExtras(LocationDetailMapActivity.buildIntentExtras(17, shared));
        ActivityController<LocationDetailMapActivity> controller = Robolectric.buildActivity(LocationDetailMapActivity.class, intent).setup();
        LocationDetailMapActivity screen = controller.get();

        // No fix yet: nothing opens from 0,0.
        screen.findViewById(R.id.btn_navigation).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The fix comes when the screen is back (location turned on meanwhile): navigation opens from it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        controller.pause().resume();
        String web = shadowOf(screen).getNextStartedActivity().getData().toString();
        assertTrue(web, web.startsWith("http://uri.amap.com/navigation?from=116.4,39.9,"));
    }
}
