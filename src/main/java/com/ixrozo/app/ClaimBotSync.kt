/*
 * Redeems a bot sync code for this install and then decides whether the device or the bot supplies
 * the addresses. The server call runs inside runCatching, so any error it throws becomes a long
 * toast (the exception message, or the fallback text) instead of propagating. On success with a
 * profile, the link info is saved and local addresses and settings are pushed if the bot has none
 * but the device has some; otherwise applyRemoteBotProfile applies the bot's profile. A null
 * profile changes nothing and shows no toast.
 */
package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.CoroutineScope

/**
 * Прив'язує пристрій до бота за кодом. Помилку показує тостом.
 */
internal suspend fun claimBotSync(
    isSyncBusy: MutableState<Boolean>,
    code: String,
    storage: Storage,
    context: Context,
    addresses: MutableState<List<SavedAddress>>,
    botSync: MutableState<BotSyncInfo>,
    settings: MutableState<AppSettings>,
    scope: CoroutineScope,
    onWidgetsChanged: () -> Unit,
    activeAddrId: MutableState<String?>,
) {
    isSyncBusy.value = true
    val result = runCatching {
        YasnoApi.claimBotSyncCode(
            code,
            storage.getOrCreateInstallId(),
            deviceModelName(),
            "2.1",
        )
    }
    // The busy flag is cleared after runCatching returns, so the UI is released whether the claim
    // succeeded or failed.
    isSyncBusy.value = false
    result.onSuccess { (syncToken, profile) ->
        if (profile != null) {
            // Якщо в бота ще немає адрес, а локально вони є — відправляємо локальні в бот.
            // Інакше застосовуємо профіль бота.
            if (profile.addresses.isEmpty() && addresses.value.isNotEmpty()) {
                val info = BotSyncInfo(
                    syncToken,
                    profile.telegramUserId,
                    profile.telegramUsername,
                    profile.telegramFullName,
                    profile.muteTgWhenAppOnline,
                )
                // The link is stored in state and in storage before the push starts, so the push
                // runs with the new link already in place.
                botSync.value = info
                storage.saveBotSyncInfo(info)
                // It is given the current addresses and settings snapshots, not the mutable
                // states.
                pushLocalChangesToBot(scope, botSync, addresses.value, settings.value, info.muteTgWhenAppOnline)
                PushClient.reconnectNow(context)
                Toast.makeText(context, "Прив'язано до ${info.displayHandle}!", Toast.LENGTH_SHORT).show()
            } else {
                applyRemoteBotProfile(storage, onWidgetsChanged, context, botSync, addresses, activeAddrId, settings, syncToken, profile, true)
            }
        }
    }.onFailure { e ->
        Toast.makeText(context, e.message ?: "Код недійсний", Toast.LENGTH_LONG).show()
    }
}
