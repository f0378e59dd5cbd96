/*
 * Polls the server for a pending sync token until the bot confirms it, then applies the same rule
 * as a direct code claim about which side supplies the addresses. With 90 attempts at 2500 ms
 * each, it gives up after about 225 seconds plus request time. On confirmation and on timeout
 * alike, the pending token and code are cleared. With no pending token it returns at once without
 * clearing anything.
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
import kotlinx.coroutines.delay

/**
 * Кожні 2,5 с (до 90 разів) перевіряє, чи бот підтвердив прив'язку за токеном;
 * після підтвердження застосовує профіль бота.
 */
internal suspend fun pollBotSync(
    pendingSyncToken: MutableState<String?>,
    pendingSyncCode: MutableState<String>,
    addresses: MutableState<List<SavedAddress>>,
    botSync: MutableState<BotSyncInfo>,
    settings: MutableState<AppSettings>,
    activeAddrId: MutableState<String?>,
    storage: Storage,
    context: Context,
    scope: CoroutineScope,
    onWidgetsChanged: () -> Unit,
) {
    val syncToken = pendingSyncToken.value ?: return
    repeat(90) {
        delay(2500)
        // A failed request yields null and only uses up one attempt.
        val remote = runCatching { YasnoApi.checkBotSyncStatus(syncToken) }.getOrNull()
        // A positive Telegram user id is the confirmation signal; zero or a status without one
        // keeps the loop polling.
        if (remote != null && remote.telegramUserId > 0L) {
            // Готово! Очищаємо pending і auto-claim
            pendingSyncToken.value = null
            pendingSyncCode.value = ""
            // For example, if the bot reports 0 addresses while the device holds 2, the two local
            // addresses are sent to the bot instead of being replaced by the empty remote list.
            if (remote.addresses.isEmpty() && addresses.value.isNotEmpty()) {
                val info = BotSyncInfo(
                    syncToken,
                    remote.telegramUserId,
                    remote.telegramUsername,
                    remote.telegramFullName,
                    remote.muteTgWhenAppOnline,
                )
                botSync.value = info
                storage.saveBotSyncInfo(info)
                pushLocalChangesToBot(scope, botSync, addresses.value, settings.value, info.muteTgWhenAppOnline)
                PushClient.reconnectNow(context)
                Toast.makeText(context, "Прив'язано до ${info.displayHandle}!", Toast.LENGTH_SHORT).show()
            } else {
                applyRemoteBotProfile(storage, onWidgetsChanged, context, botSync, addresses, activeAddrId, settings, syncToken, remote, true)
            }
            // This leaves the whole function, not just the repeat block, so the timeout cleanup
            // below is skipped.
            return
        }
    }
    // Тайм-аут — очищаємо pending
    pendingSyncToken.value = null
    pendingSyncCode.value = ""
}
