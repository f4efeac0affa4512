/*
 * Suspending helpers that get Bluetooth and GPS switched on before a BLE scan, plus plain checks
 * for location permission and the GPS provider. Each await call starts a system screen through
 * ForResultFragment. It resumes its coroutine from that fragment's activity-result callback,
 * re-reading the live state instead of relying on the result code. The callers need an Activity
 * whose fragment manager can host the helper fragment.
 */
package com.prirevio.lease.iot.ble.helper.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.os.Process
import android.provider.Settings

import kotlinx.coroutines.suspendCancellableCoroutine

class PermissionHelper {
    companion object {
        /**
         * Resumes with BluetoothAdapter.isEnabled as read when the enable prompt returns, so the
         * result is true whenever Bluetooth is on by then, whatever the prompt's result code; the
         * request code is not checked.
         */
        suspend fun awaitOpenBle(activity: Activity): Boolean = suspendCancellableCoroutine {
            ForResultFragment.createFragment(activity, onActivityResult = { code, _ ->
                val isEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled
                it.resumeWith(Result.success(isEnabled))
            }).startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                161
            )
        }

        fun checkBleScanPermission(activity: Activity): Boolean {
            // Only fine location is checked, taken here as the permission a BLE scan needs.
            return activity.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Process.myPid(),
                Process.myUid()
            ) == PERMISSION_GRANTED
        }

        /**
         * Resumes after the user taps the button and returns from settings, or with false when the
         * dialog is cancelled.
         */
        suspend fun awaitOpenGPSSetting(activity: Activity): Boolean = suspendCancellableCoroutine {
            val gpsDialog = AlertDialog.Builder(activity)
                .setMessage("需要开启GPS定位服务")
                .setOnCancelListener { _ -> it.resumeWith(Result.success(false)) }
                .setPositiveButton("去开启") { dialog, _ ->
                    ForResultFragment.createFragment(activity, onActivityResult = { code, _ ->
                        val isOpen = checkGPSProviderEnable(activity)
                        it.resumeWith(Result.success(isOpen))
                    }).startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        162
                    )
                }.show()
        }

        /**
         * Checks only the GPS provider, not network location.
         */
        fun checkGPSProviderEnable(activity: Activity): Boolean {
            return (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }
}
