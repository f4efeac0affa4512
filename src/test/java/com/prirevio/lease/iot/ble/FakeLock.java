package com.prirevio.lease.iot.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

/**
 * The door lock the tests talk to: Robolectric's shadowed adapter finds it by MAC, its GATT holds one
 * service with a write and a notify characteristic, and what the library writes is recorded. The
 * lock's answers (hex frames for a written hex packet, or null for none) go to the library's own
 * GATT callback as notifications, as Android would deliver them.
 */
public final class FakeLock {
    public static final String MAC = "A1B2C3D4E5F6";
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The pages the locks were used from, shown until closePages. */
    private static final List<ActivityController<Activity>> PAGES = new ArrayList<>();

    public final Activity activity = showPage();
    /** Each packet written to the write characteristic, as hex, in order. */
    public final List<String> written = new ArrayList<>();
    /** Each step the library reported, as "Step errorCode". */
    final List<String> steps = new ArrayList<>();

    public FakeLock(String service, String write, String notify, Function<String, String[]> answers) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));

        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), 0);
        BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(UUID.fromString(write),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(UUID.fromString(notify),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(writeChar);
        gattService.addCharacteristic(notifyChar);

        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            BluetoothGattCallback library = shadowGatt.getGattCallback();
            shadowGatt.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    library.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    library.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    library.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                    library.onMtuChanged(g, mtu, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    String hex = hex(c.getValue());
                    written.add(hex);
                    library.onCharacteristicWrite(g, c, status);
                    String[] frames = answers.apply(hex);
                    for (int i = 0; frames != null && i < frames.length; i++) {
                        notifyChar.setValue(bytes(frames[i]));
                        library.onCharacteristicChanged(g, notifyChar);
                    }
                }
            });
            shadowGatt.addDiscoverableService(gattService);
            shadowGatt.notifyConnection(device.getAddress());
        });
    }

    private static Activity showPage() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        PAGES.add(page);
        return page.get();
    }

    /** Stops and destroys the pages, so no page of a test stays started for the next. */
    public static void closePages() {
        for (ActivityController<Activity> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
    }

    /** Runs the main looper (where the library's coroutines run) for the given simulated seconds. */
    public FakeLock run(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return this;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
