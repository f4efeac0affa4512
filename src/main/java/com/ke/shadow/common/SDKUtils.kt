/*
 * Android helpers using reflection and java.util.zip: getApplication1 fetches the Application from
 * the framework's ActivityThread, getBuildConfigValue uses its package name to read a static
 * BuildConfig field, and isDebug reads DEBUG that way; unZip extracts an archive into a directory.
 */
package com.ke.shadow.common

import android.app.Application
import com.cydetec.common.utils.base.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

object SDKUtils {
    /**
     * Reads ActivityThread.currentActivityThread() and its mInitialApplication field through
     * reflection; any reflection failure, or a null value failing the cast, returns null.
     */
    fun getApplication1(): Application? {
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod =
                activityThreadClass.getDeclaredMethod("currentActivityThread")
            currentActivityThreadMethod.isAccessible = true
            val currentActivityThread = currentActivityThreadMethod.invoke(null)
            val mInitialApplicationField =
                activityThreadClass.getDeclaredField("mInitialApplication")
            mInitialApplicationField.isAccessible = true
            return mInitialApplicationField[currentActivityThread] as Application
        } catch (e: Exception) {
            return null
        }
    }

    /***
     * 使用系统API，解压对应zip，安全解压，防止路径遍历（../操作）
     */
    fun unZip(srcFile: File, destFile: File?) {
        if (!srcFile.exists()) return
        val parent = destFile?.parentFile
        // Nothing is extracted when the source is missing, destFile is null, or destFile has no
        // parent, e.g. a bare relative name.
        if (destFile == null || parent == null) return

        if (!parent.exists()) {
            // Creates destFile and its parents only when the parent is absent; otherwise destFile
            // is created by the entries' own mkdirs calls.
            destFile.mkdirs()
        }
        ZipFile(srcFile).use { zipFile ->
            zipFile.entries().iterator().forEach { zipEntry ->
                zipFile.getInputStream(zipEntry).use { input ->
                    if (zipEntry.name.contains("../")) {
                        LogUtil.eForceLog(
                            "SDKUtils",
                            "Path traversal attack prevented"
                        )
                    } else {
                        val file = File(destFile, zipEntry.name)
                        if (zipEntry.isDirectory) {
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                        } else {
                            if (!file.exists()) {
                                file.parentFile?.mkdirs()
                                file.createNewFile()
                            }
                            // FileOutputStream truncates, so an existing file is overwritten with
                            // the entry's bytes.
                            FileOutputStream(file).use { output ->
                                input.copyTo(output)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getBuildConfigValue(keyName: String?): Any? {
        if (keyName.isNullOrEmpty()) return null
        return try {
            val packageName = getApplication1()?.packageName
            // With a null Application the name becomes null.BuildConfig, so forName throws and
            // null is returned.
            val buildConfigClass = Class.forName("$packageName.BuildConfig")
            val fieldDebug = buildConfigClass.getField(keyName)
            fieldDebug[null]
        } catch (e: Exception) {
            null
        }
    }

    fun isDebug(): Boolean {
        val value = getBuildConfigValue("DEBUG")
        // Only a real Boolean true counts; a missing field or a non-Boolean value gives false.
        return value is Boolean && value
    }
}
