/*
 * Asks the server for a bot-sync handshake using the install id, a fixed app version and the
 * device model. On success it keeps the handshake's token and code in the caller's states and
 * opens the bot URL; on failure it shows a short error toast.
 */
package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi

/**
 * Starts bot sync: stores the pending sync token and code, then opens the bot URL.
 */
internal suspend fun svitloBotSyncInit(
    isSyncBusy: MutableState<Boolean>,
    storage: Storage,
    onOpenUrl: (String) -> Unit,
    pendingSyncToken: MutableState<String?>,
    pendingSyncCode: MutableState<String>,
    context: Context,
) {
    isSyncBusy.value = true
    val result = runCatching {
        val installId = storage.getOrCreateInstallId()
        YasnoApi.initBotSync(appVersion = "2.1", installId = installId, model = deviceModelName())
    }
    // runCatching captures the call's exception, so the busy flag is always cleared before either
    // outcome is handled.
    isSyncBusy.value = false
    result.onSuccess { handshake ->
        pendingSyncToken.value = handshake.syncToken
        pendingSyncCode.value = handshake.code
        onOpenUrl(handshake.botUrl)
    }
    result.onFailure {
        Toast.makeText(
            context,
            "Помилка з'єднання із сервером. Спробуйте ще раз.",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
