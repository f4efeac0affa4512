/*
 * Shows and updates one download-progress notification for an app update. Constructing the helper
 * reads the context from LibConfig, creates a silent channel on Android 8.0 and later, and primes
 * a shared builder at 0%. updateProgress then changes that same builder and reposts it, and
 * cancelNotify removes it.
 */
package com.prirevio.m_servicer.update

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.prirevio.m_servicer.R
import com.prirevio.m_servicer.utils.LibConfig

class UpdateNotifyHelper {
    companion object {
        /**
         * Every notify and cancel uses this id, so each post replaces the previous progress
         * notification.
         */
        private const val NOTIFY_ID = 0x601
    }

    private val channelID: String = LibConfig.getContext().packageName
    private val channelName: String = "贝壳服务者"
    private
    val notificationManager: NotificationManager =
        LibConfig.getContext().applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Channels exist only from API 26; below that the builder is created without a channel id.
     */
    private var builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //如果大于8.0，创建NotificationChannel
        val channel =
            NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.setSound(null, null)
        notificationManager.createNotificationChannel(channel)
        NotificationCompat.Builder(LibConfig.getContext().applicationContext, channelID)
    } else {
        NotificationCompat.Builder(LibConfig.getContext().applicationContext)
    }

    init {
        builder.setContentTitle("正在更新...")
            .setSmallIcon(LibConfig.getContext().applicationInfo.icon)
            .setLargeIcon(BitmapFactory.decodeResource(LibConfig.getResources(), R.drawable.ic_launcher))
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setPriority(Notification.PRIORITY_MAX) //设置优先级,在8.0以下才有走势
            .setAutoCancel(false) //用户点击后不会取消
            .setContentText("下载进度:0%")
            .setProgress(100, 0, false) //参数 int max,int progress,boolean indeterminate
    }

    @SuppressLint("MissingPermission")
    fun updateProgress(progress: Int) {
        builder.apply {
            // Alerting once stops repeated progress posts from sounding or peeking again.
            setOnlyAlertOnce(true)
            setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
            // Progress is measured against a maximum of 100, so 42 fills 42% of the bar and shows
            // 下载进度:42%.
            setProgress(100, progress, false)
            setContentText("下载进度:$progress%")
            setWhen(System.currentTimeMillis())
            // An ongoing notification cannot be swiped away, so only cancelNotify removes it.
            setOngoing(true)
        }
        val notification = builder.build()
        notificationManager.notify(NOTIFY_ID, notification)
    }

    fun cancelNotify() {
        notificationManager.cancel(NOTIFY_ID)
    }
}
