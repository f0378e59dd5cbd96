/*
 * Sets up the app's three notification channels, checks whether notifications may be posted, and
 * posts one-off alerts. canPost gates both send and the live service. send re-creates the channels
 * before each post, so a notification never targets a channel that does not exist yet.
 */
package com.ixrozo.app.worker

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.ixrozo.app.MainActivity
import com.ixrozo.app.R

/**
 * Channel IDs are fixed strings. Android keeps a channel's importance and sound as first created
 * under an ID, so editing those values here has no effect where the ID already exists.
 */
object NotificationHelper {

    /** Канал для рутинних сповіщень (графіки, відключення, оновлення). */
    const val CHANNEL_SCHEDULE = "svitlo_schedule_v2"
    /** Канал для термінових екстренних сповіщень — обовʼязково висока важливість. */
    const val CHANNEL_EMERGENCY = "svitlo_emergency_v2"
    /** Тихий канал постійного стану «Світло є/немає з таймером». */
    const val CHANNEL_LIVE_STATUS = "svitlo_live_status_v1"

    /**
     * On Android 13 and later only the runtime permission is checked. On earlier versions the
     * app-level notification switch decides.
     */
    fun canPost(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }
        val mgr = NotificationManagerCompat.from(context)
        return mgr.areNotificationsEnabled()
    }

    /**
     * Re-creating an existing channel only updates its name and description, so calling this on
     * every send is harmless.
     */
    fun createChannels(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val schedule = NotificationChannel(
            CHANNEL_SCHEDULE,
            "Графіки та нагадування",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "Попередження перед відключенням, оновлення графіків та зміни черги ДТЕК"
            enableVibration(true)
        }
        val emergency = NotificationChannel(
            CHANNEL_EMERGENCY,
            "Екстрені та термінові сповіщення",
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = "Термінові повідомлення про екстрені відключення та пуші Світло Дніпро"
            enableVibration(true)
        }
        // Low importance with sound, vibration and badge all off keeps the ongoing status
        // indicator quiet.
        val live = NotificationChannel(
            CHANNEL_LIVE_STATUS,
            "Живий статус світла та миттєві пуші",
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = "Тихий індикатор у шторці для миттєвого отримання пушів навіть при закритому додатку"
            setSound(null, null)
            enableVibration(false)
            setShowBadge(false)
        }
        nm.createNotificationChannel(schedule)
        nm.createNotificationChannel(emergency)
        nm.createNotificationChannel(live)
    }

    /**
     * Returns false without posting when permission is missing or notify throws. Otherwise it
     * returns true.
     */
    fun send(context: Context, channelId: String, id: Int, title: String, body: String): Boolean {
        if (!canPost(context)) return false
        createChannels(context)
        // Using id as the request code gives each notification its own PendingIntent. With
        // UPDATE_CURRENT, a repeated id updates the existing one.
        val openIntent = PendingIntent.getActivity(
            context,
            id,
            Intent(context, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // BigTextStyle lets long bodies expand, and auto-cancel dismisses the notification when
        // tapped. Reusing an id replaces the earlier notification.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_bolt_notif)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setColor(0xFFFF7A29.toInt())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .setContentIntent(openIntent)
            .build()
        return try {
            NotificationManagerCompat.from(context).notify(id, notification)
            true
        } catch (e: Throwable) {
            false
        }
    }
}
