/*
 * Fetches the bot-side sync profile for the token and reconciles it with local state. If the
 * remote profile has no addresses but the device has some, local addresses and settings are sent
 * up through pushLocalChangesToBot. Otherwise the remote profile is applied locally through
 * applyRemoteBotProfile. Toasts appear only when showToast is set.
 */
package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi

internal suspend fun pullProfileFromBot(
    showToast: Boolean,
    context: android.content.Context,
    token: String,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    settings: MutableState<AppSettings>,
    scope: kotlinx.coroutines.CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    activeAddrId: MutableState<String?>,
) {
    // The busy flag covers only the network fetch, not the push or apply that follows. runCatching
    // turns any thrown failure into null, which leads to the failure branch.
    isSyncBusy.value = true
    val remote = runCatching { YasnoApi.pullBotSyncProfile(token, "2.1") }.getOrNull()
    isSyncBusy.value = false

    if (remote != null) {
        // Local data wins only when the remote list is empty and the local one is not. For
        // example, 0 remote and 2 local addresses triggers a push, while 0 and 0 falls through to
        // applying the empty remote profile. The push keeps the remote mute flag.
        if (remote.addresses.isEmpty() && addresses.value.isNotEmpty()) {
            pushLocalChangesToBot(
                scope,
                botSync,
                addresses.value,
                settings.value,
                remote.muteTgWhenAppOnline,
            )
            if (showToast) {
                Toast.makeText(
                    context, "Ваші адреси передано в Telegram-бот", Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            applyRemoteBotProfile(
                storage, onWidgetsChanged,
                context,
                botSync,
                addresses,
                activeAddrId,
                settings,
                token,
                remote,
                showToast,
            )
        }
    } else if (showToast) {
        Toast.makeText(
            context,
            "Не вдалося синхронізувати. Перевірте інтернет.",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
