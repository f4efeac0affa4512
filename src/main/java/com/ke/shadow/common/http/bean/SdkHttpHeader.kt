package com.ke.shadow.common.http.bean

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Default headers, read from the device and the app's package.
 */
class SdkHttpHeader(context: Context) : HttpHeader {

    @SuppressLint("HardwareIds")
    override val deviceId: String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    override val platform: String? = "android"
    override val cpuAbi: String? = if (Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()) "64" else "32"
    override val abi: String? = Build.SUPPORTED_ABIS.firstOrNull()
    override val channel: String? = null
    override val osVersion: String? = Build.VERSION.RELEASE
    override val packageName: String? = context.packageName
    override val appVersion: String?
    override val innerVersion: String?

    init {
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        appVersion = info?.versionName
        @Suppress("DEPRECATION")
        innerVersion = info?.versionCode?.toString()
    }
}
