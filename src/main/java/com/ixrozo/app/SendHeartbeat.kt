package com.ixrozo.app

import android.content.Context
import android.os.Build
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.worker.NotificationHelper

suspend fun sendHeartbeat(storage: Storage, context: Context, isOpen: Boolean) {
    // With no active address, the queue key and city name are sent as empty strings.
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
