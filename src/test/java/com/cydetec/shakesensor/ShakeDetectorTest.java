package com.cydetec.shakesensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.widget.LinearLayout;

import com.prirevio.servicer.ServicerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The debug menu: in a debuggable app, the Application installs the shake detector, and three
 * strong shakes on one axis while the app is in front open DebugOptionActivity with the app's
 * server environments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShakeDetectorTest.DebuggableApp.class)
public class ShakeDetectorTest {

    /** The app as a debug build: debuggable, on a phone with an accelerometer. */
    public static class DebuggableApp extends ServicerApplication {
        @Override
        public void onCreate() {
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            super.onCreate();
        }
    }

    @Test
    public void shakeOpensTheDebugMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        shake(sensors, accelerometer, 2);
        assertNull("two shakes are not enough", shadowOf(app).getNextStartedActivity());
        shake(sensors, accelerometer, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DebugOptionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<DebugOptionActivity> menu = Robolectric.buildActivity(DebugOptionActivity.class, started).setup();
        LinearLayout items = menu.get().findViewById(R.id.ll_items);
        assertEquals(ShakeDetector.sDebugEnvListener.getUriList().size(), items.getChildCount());
        menu.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** Strong readings on the X axis (the phone lying flat otherwise), 400 ms apart (shakes count 350 to 800 ms apart). */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // the real clock, and Robolectric's where it stands in for it
            Thread.sleep(400);
            SystemClock.sleep(400);
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20f, 0f, 9.8f}).build();
            sensors.sendSensorEventToListeners(event);
        }
    }
}
