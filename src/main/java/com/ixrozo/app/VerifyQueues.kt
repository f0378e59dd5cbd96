package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.data.addresses
import com.ixrozo.app.data.lastQueueVerifyDate
import kotlinx.coroutines.CoroutineScope

/**
 * Перевіряє у ДТЕК кожну збережену адресу: чи відповідає її queueKey поточній черзі. Якщо
 * ні — оновлює queueKey і передає зміни на сервер (через pushLocalChangesToBot).
 * Без ручного запуску перевірка виконується не частіше одного разу на день.
 */
internal suspend fun verifyQueues(
    manual: Boolean,
    storage: Storage,
    context: Context,
    onWidgetsChanged: () -> Unit,
    addressesState: MutableState<List<SavedAddress>>,
    migrationNoticeState: MutableState<String>,
    settingsState: MutableState<AppSettings>,
    scope: CoroutineScope,
    botSyncState: MutableState<BotSyncInfo>,
) {
    val today = ScheduleEngine.todayKyiv().toString()
    // A manual run skips the once-a-day gate. The gate compares Kyiv calendar-day strings, so an
    // automatic run repeats only after Kyiv midnight.
    if (!manual && storage.lastQueueVerifyDate == today) return

    val local = storage.addresses
    if (local.isEmpty()) return
    // These early returns happen before the date is stamped, so a later day with verifiable
    // addresses still runs.
    if (local.none { it.canAutoVerify }) return

    var changedNotice: String? = null
    var failed = false
    val updated = local.map { addr ->
        // Адреси, які не можна перевіряти автоматично, лишаються без змін.
        if (!addr.canAutoVerify) return@map addr
        // A failed lookup keeps the address unchanged and is remembered, so the run is not taken
        // as verified.
        val currentDtekQueue = runCatching {
            YasnoApi.resolveGroup(addr.cityId, addr.streetId, addr.houseId, addr.dsoId)
        }.onFailure { failed = true }.getOrNull()

        // Приймаємо лише відомі черги ДТЕК або ЦЕК.
        if (currentDtekQueue.isNullOrBlank() || currentDtekQueue == addr.queueKey ||
            (currentDtekQueue !in AppConstants.ALL_DTEK_QUEUES && currentDtekQueue !in AppConstants.CEK_QUEUES)
        ) {
            addr
        } else {
            // If several addresses change, only the last one's message is kept as the notice.
            changedNotice = "ДТЕК оновив чергу для «${addr.displayTitle}»: ${addr.queueKey} → $currentDtekQueue (оновлено автоматично)"
            addr.copy(queueKey = currentDtekQueue)
        }
    }

    // The date is stamped only when every lookup answered, so a failed run is retried on the next
    // start.
    if (!failed) storage.lastQueueVerifyDate = today

    if (changedNotice != null) {
        addressesState.value = updated
        storage.saveAddresses(updated)
        migrationNoticeState.value = changedNotice
        // Черга змінилась → передаємо зміни на сервер і перепідключаємо пуші.
        pushLocalChangesToBot(
            scope = scope,
            addressesState = addressesState,
            settingsState = settingsState,
            botSyncState = botSyncState,
            addresses = updated,
            settings = settingsState.value,
        )
        PushClient.reconnectNow(context)
        onWidgetsChanged()
    } else if (manual) {
        // A manual run where a lookup failed says so instead of calling the queues current.
        Toast.makeText(
            context,
            if (failed) "Не вдалося звірити черги з базою ДТЕК. Спробуйте пізніше." else "Усі збережені черги актуальні за базою ДТЕК",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
