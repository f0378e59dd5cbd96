/*
 * Runs a foreground service that keeps the live push listener open while the app is closed and
 * shows an ongoing, silent notification with the current power status. On creation the service
 * makes sure the notification channels exist, enters the foreground with a status notification,
 * starts the listener and launches a loop that rebuilds that notification every minute under the
 * same ID. Each rebuild reads settings, the active address and cached schedules from Storage, so
 * changes show up on the next tick. The companion functions start the service only when the user
 * enabled it and notifications may be posted, and stop it through stopService.
 */
package com.ixrozo.app.worker

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.ixrozo.app.MainActivity
import com.ixrozo.app.R
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.PowerMode
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Foreground-служба, яка:
 *
 *   1) Тримає живий канал push-сповіщень через `PushClient.startLiveListener`.
 *   2) Кожну хвилину оновлює постійну (silent/ongoing) плашку у шторці
 *      зі статусом світла та таймером.
 */
class LivePushService : Service() {

    /**
     * Guarded in startStatusLoop so repeated creation paths never run two refresh loops at once.
     */
    private var statusLoopJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.Default
     * keeps the Storage reads of each refresh off the main thread.
     */
    private val serviceScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default,
    )

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Channels must exist before the first startForeground, because the status notification is
        // posted on CHANNEL_LIVE_STATUS.
        NotificationHelper.createChannels(this)
        promoteToForeground()
        PushClient.startLiveListener(this)
        startStatusLoop()
    }

    /**
     * Runs on every start request, so the service re-enters the foreground each time. START_STICKY
     * asks the system to recreate it after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        promoteToForeground()
        PushClient.startLiveListener(this)
        return START_STICKY
    }

    override fun onDestroy() {
        statusLoopJob?.cancel()
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * Exceptions are swallowed, so a refused foreground start leaves the service running without a
     * notification instead of crashing. On Android 14 and later the type passed must match the
     * type declared for the service in the manifest.
     */
    private fun promoteToForeground() {
        val notification = buildStatusNotification()
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                @Suppress("DEPRECATION")
                startForeground(NOTIF_ID, notification)
            }
        }
    }

    /**
     * The first refresh comes 60 seconds after start. Until then the notification built by
     * promoteToForeground stays shown.
     */
    private fun startStatusLoop() {
        if (statusLoopJob?.isActive == true) return
        statusLoopJob = serviceScope.launch {
            while (isActive) {
                delay(60_000L)
                if (NotificationHelper.canPost(this@LivePushService)) {
                    // Posting under NOTIF_ID replaces the foreground notification in place instead
                    // of adding a second one.
                    runCatching { NotificationManagerCompat.from(this@LivePushService).notify(NOTIF_ID, buildStatusNotification()) }
                }
            }
        }
    }

    private fun buildStatusNotification(): Notification {
        val storage = Storage(this)
        val settings = storage.getSettings()
        val active = storage.getActiveAddress()
        val cache = storage.loadCachedSchedules(AppConstants.DSO_DTEK)
        // schedule is null when there is no active address or the cache has no entry for its queue
        // key, and computeLiveStatus is called with that null.
        val schedule = active?.let { cache[it.queueKey] }

        val liveStatus = ScheduleEngine.computeLiveStatus(schedule)
        val title = if (settings.liveShadeTimer) {
            when (liveStatus.mode) {
                PowerMode.LIGHT_ON -> "⚡ Є світло · ще " +
                    ScheduleEngine.formatCountdownCompact(liveStatus.remainingSeconds)
                PowerMode.LIGHT_OFF -> "🌑 Немає світла · ще " +
                    ScheduleEngine.formatCountdownCompact(liveStatus.remainingSeconds)
                PowerMode.SWITCHING_OFF -> "🟡 Перші 30 хв · перемикання (${ScheduleEngine.formatCountdownCompact(liveStatus.remainingSeconds)})"
                PowerMode.EMERGENCY -> "\u26a0\ufe0f Екстрені відключення · ДТЕК"
                PowerMode.WAITING -> "⚡ Світло Дніпро · моніторинг активний"
            }
        } else {
            "Світло Дніпро · миттєвий зв'язок активний"
        }
        // Example: with the timer on, an active address and a blank nextChangeLabel, the text is
        // only the address title followed by the queue label in parentheses.
        val text = if (settings.liveShadeTimer) {
            buildString {
                if (active != null) {
                    append("${active.displayTitle} (${AppConstants.queueLabel(active.queueKey)})")
                    if (liveStatus.nextChangeLabel.isNotBlank()) {
                        append(" · ${liveStatus.nextChangeLabel}")
                    }
                } else append("Миттєві сповіщення увімкнено")
            }
        } else {
            "Сповіщення про графіки та екстрені працюють 24/7"
        }
        // Tapping the notification opens MainActivity, bringing an existing instance forward
        // because of CLEAR_TOP. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and
        // later.
        val openIntent = PendingIntent.getActivity(
            this,
            1001,
            Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // Ongoing, silent and alert-once, so the minute updates neither buzz nor let the user
        // swipe the notification away.
        return NotificationCompat.Builder(this, NotificationHelper.CHANNEL_LIVE_STATUS)
            .setSmallIcon(R.drawable.ic_bolt_notif)
            .setContentTitle(title)
            .setContentText(text)
            .setColor(0xFFFF7A29.toInt())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setContentIntent(openIntent)
            .build()
    }

    companion object {
        /**
         * Shared by startForeground and the refresh loop so both target the same notification.
         */
        private const val NOTIF_ID = 1001
        private const val ACTION_STOP = "com.ixrozo.app.STOP_LIVE_PUSH"

        /**
         * Запускає службу, якщо користувач увімкнув цю опцію і є дозвіл
         * на показ сповіщень.
         */
        fun ensureRunning(context: Context) {
            val appContext = context.applicationContext
            val enabled = Storage(appContext).isLivePushServiceEnabled()
            if (!enabled) return
            if (!NotificationHelper.canPost(appContext)) return
            // Any failure to start, such as a background-start restriction, is swallowed.
            runCatching { appContext.startForegroundService(Intent(appContext, LivePushService::class.java)) }
        }

        fun stop(context: Context) {
            val appContext = context.applicationContext
            runCatching { appContext.stopService(Intent(appContext, LivePushService::class.java)) }
        }
    }
}
