/*
 * Reports a telemetry heartbeat built from the stored install id, device and OS details, the
 * active address, the address count and the notification permission. The suspend form performs the
 * request, and the scope form launches it and discards any error.
 */
package com.ixrozo.app

import android.content.Context
import android.os.Build
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.worker.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun sendHeartbeat(storage: Storage, context: Context, isOpen: Boolean) {
    // With no active address, queueKey and cityName are sent as empty strings rather than left
    // out.
    val active = storage.getActiveAddress()
    YasnoApi.sendTelemetryHeartbeat(
        installId = storage.getOrCreateInstallId(),
        deviceModel = deviceModelName(),
        androidVersion = "Android ${Build.VERSION.RELEASE}",
        appVersion = "2.1",
        queueKey = active?.queueKey.orEmpty(),
        cityName = active?.cityName.orEmpty(),
        addressCount = storage.getAddresses().size,
        notificationsEnabled = NotificationHelper.canPost(context),
        isAppOpen = isOpen
    )
}

/** The launcher form the screens call: sends the heartbeat in [scope]; a failure is ignored. */
fun sendHeartbeat(scope: CoroutineScope, storage: Storage, context: Context, isOpen: Boolean) {
    scope.launch { runCatching { sendHeartbeat(storage, context, isOpen) } }
}
