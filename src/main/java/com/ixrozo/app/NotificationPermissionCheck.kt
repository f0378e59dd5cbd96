package com.ixrozo.app

import android.content.Context
import android.os.Build
import com.ixrozo.app.worker.NotificationHelper

/**
 * На API 33+ просить дозвіл POST_NOTIFICATIONS, якщо сповіщення ще не дозволені.
 */
fun checkNotificationPermission(context: Context, onRequestNotifPerm: () -> Unit) {
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions are never
    // asked.
    if (Build.VERSION.SDK_INT >= 33 && !NotificationHelper.canPost(context)) {
        onRequestNotifPerm()
    }
}
