/*
 * Runs a foreground service with a low-priority ongoing notification and a partial wake lock, so
 * the process and CPU stay alive while a migration runs. Callers use start and stop in the
 * companion object. onCreate creates the notification channel, goes to the foreground, and takes
 * the wake lock, in that order. onDestroy releases the lock and removes the notification. The
 * service cannot be bound, and the system does not restart it after killing it.
 */
package com.qualavan.latest.migrate

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import app.share.Logger
import androidx.core.app.NotificationCompat
import com.qualavan.android.R

/**
 * 跨设备迁移时跑的前台 service。
 *
 * 起前台 service + 部分唤醒锁，把进程保活到迁移结束。
 */
class MigrateService : Service() {

    private val tag = "MigrateService"

    companion object {
        private const val CHANNEL_ID = "same_migrate"
        /**
         * A fixed id means startForeground always posts or replaces the same notification.
         */
        private const val NOTIFICATION_ID = 368918

        fun start(context: Context) {
            val intent = Intent(context, MigrateService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, a service started this way must call startForeground within a
                // few seconds, and onCreate does that immediately.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, MigrateService::class.java))
        }
    }

    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        ensureChannel()
        // On Android O and later, the channel must already exist when the notification is posted,
        // so ensureChannel has to run first.
        startForeground(NOTIFICATION_ID, buildNotification())
        acquireWakeLock()
        Logger.logDebug(tag, "started, foreground + wakelock acquired")
    }

    /**
     * The intent carries nothing the service reads, and START_NOT_STICKY stops the system from
     * recreating the service once it has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onDestroy() {
        releaseWakeLock()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // STOP_FOREGROUND_REMOVE also removes the notification, the same as
            // stopForeground(true) on older releases.
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        Logger.logDebug(tag, "stopped")
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // ───── 内部 ─────

    private fun acquireWakeLock() {
        // This guard keeps a second call from creating and holding a second lock.
        if (wakeLock != null) return
        val power = getSystemService(Context.POWER_SERVICE) as PowerManager
        // PARTIAL_WAKE_LOCK：CPU 段保持唤醒，屏幕允许熄灭；给 30 分钟上限，避免迁移超时也还在占电。
        wakeLock = power.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "Same:MigrateWakeLock"
        ).apply {
            // With reference counting off, a single release frees the lock no matter how many
            // acquire calls were made.
            setReferenceCounted(false)
            // 30 * 60 * 1000 = 1,800,000 ms; the system drops the lock by itself after that, even
            // if onDestroy never runs.
            acquire(30 * 60 * 1000L)
        }
    }

    private fun releaseWakeLock() {
        runCatching {
            wakeLock?.let {
                // The timed lock may already have expired, and releasing a lock that is not held
                // throws, so isHeld is checked first.
                if (it.isHeld) it.release()
            }
        }.onFailure { Logger.logError(tag, "release wakelock: ${it.message}") }
        // The field is cleared even if release failed, so a later acquire starts fresh.
        wakeLock = null
    }

    private fun ensureChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = nm.getNotificationChannel(CHANNEL_ID)
        // An existing channel is left as it is, so changes to its name, importance or description
        // here do not reach installs that have already created it.
        if (channel != null) return

        NotificationChannel(
            CHANNEL_ID,
            "聊天记录迁移",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "迁移期间显示进度，避免被系统省电策略中断"
            setShowBadge(false)
        }.also { nm.createNotificationChannel(it) }
    }

    private fun buildNotification(): Notification {
        // setPriority only affects releases before O; from O on, the channel's IMPORTANCE_LOW
        // applies. setOngoing keeps the user from swiping the notification away.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_same_flow_receive)
            .setContentTitle("正在迁移聊天记录")
            .setContentText("传输完成前请勿退出应用")
            // 低优先级
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }
}
