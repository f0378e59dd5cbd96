@file:Suppress("UNCHECKED_CAST", "FunctionName")

package com.ixrozo.app

import com.ixrozo.app.worker.SyncWorker
import com.ixrozo.app.widget.WidgetUpdater
import com.ixrozo.app.data.TimeSlot
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.worker.LivePushService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

// The root's compiled-form parts call several of its callbacks and tasks under the names the
// compiler gave them. Each name here stands for the class or function that does that job; where
// the argument order differs, the arguments are handed on in the order the class takes them.


/** The pre-emergency toggle of the dashboard (the class takes its state as MutableState<Any?>). */
internal fun StateUpdateAction(state: MutableState<Boolean>, classId: Int) =
    com.ixrozo.app.ui.StateUpdateAction(state as MutableState<Any?>, classId)

/** The dashboard's theme cycle. */
internal fun ThemeCycleAction(
    themeMode: AppThemeMode,
    context: Context,
    settings: MutableState<AppSettings>,
    storage: Storage,
    onThemeModeChanged: (AppThemeMode) -> Unit,
    liveServiceEnabled: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
): () -> Unit = rememberUpdateThemeAction(
    themeMode, context, settings, storage, onThemeModeChanged, addresses, liveServiceEnabled, scope, botSync,
)

/** "Sync now" of the Telegram section: the user-started pull. */
internal fun BotSyncNowAction(
    context: Context,
    botSync: MutableState<BotSyncInfo>,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    settings: MutableState<AppSettings>,
    activeAddrId: MutableState<String?>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    scope: CoroutineScope,
): () -> Unit = rememberSyncActiveToBotAction(
    context, botSync, isSyncBusy, addresses, settings, activeAddrId, storage, onWidgetsChanged, scope,
)

/** The donation links: kind 0 Monobank, otherwise Privat24. */
internal fun DonateLinkAction(onUrl: (String) -> Unit, supportLinks: MutableState<SupportLinks>, kind: Int): () -> Unit =
    if (kind == 0) rememberDonateLink(onUrl, supportLinks) else rememberPrivatDonateLink(onUrl, supportLinks)

/** A queue picked in the all-queues tab: selects (or creates) its address. */
internal fun QueuePickAction(
    storage: Storage,
    context: Context,
    onWidgetsChanged: () -> Unit,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    settings: MutableState<AppSettings>,
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    currentTab: MutableIntState,
) = SvitloMainRootCallback(0, storage, context, onWidgetsChanged, addresses, activeAddrId, settings, scope, botSync, currentTab)

/** A sync code entered in settings: links by the code. */
internal fun SyncCodeLinkAction(
    context: Context,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    botSync: MutableState<BotSyncInfo>,
    settings: MutableState<AppSettings>,
    activeAddrId: MutableState<String?>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    scope: CoroutineScope,
) = SvitloMainRootCallback(1, storage, context, onWidgetsChanged, addresses, activeAddrId, settings, scope, botSync, isSyncBusy)

/** A saved address picked on the dashboard (kind 1) or in settings (kind 0). */
internal fun AddressPickAction(
    storage: Storage,
    context: Context,
    onWidgetsChanged: () -> Unit,
    activeAddrId: MutableState<String?>,
    scope: CoroutineScope,
    liveServiceEnabled: MutableState<Boolean>,
    kind: Int,
) = SvitloAddressPickCallback(
    kind, storage, context, onWidgetsChanged, activeAddrId as MutableState<Any?>, scope,
    liveServiceEnabled as MutableState<Any?>,
)

/** The settings switches: an address's notifications (0), the live service (1), test pushes (2). */
internal fun SettingsSwitchAction(storage: Storage, context: Context, state: MutableState<*>, kind: Int) =
    SvitloPushToggleCallback(kind, storage, context, state as MutableState<Any?>)

/** "Link through the bot": the bot sync init, run by BotLinkOrTestGroupAction's kind 0. */
internal fun BotLinkOrTestGroupAction(
    scope: CoroutineScope,
    isSyncBusy: MutableState<Boolean>,
    storage: Storage,
    onOpenUrl: (String) -> Unit,
    pendingSyncToken: MutableState<String?>,
    pendingSyncCode: MutableState<String>,
    context: Context,
) = BotLinkOrTestGroupAction(
    scope, isSyncBusy as MutableState<List<SavedAddress>>, storage, onOpenUrl, pendingSyncToken, pendingSyncCode, context,
)

internal suspend fun runStorageTask(
    isSyncBusy: MutableState<*>,
    storage: Storage,
    onOpenUrl: Function1<*, *>,
    pendingSyncToken: MutableState<String?>,
    pendingSyncCode: MutableState<*>,
    context: Context,
) = svitloBotSyncInit(
    isSyncBusy as MutableState<Boolean>, storage, onOpenUrl as (String) -> Unit, pendingSyncToken,
    pendingSyncCode as MutableState<String>, context,
)

internal suspend fun runUpdateCheck(
    manual: Boolean,
    isCheckingUpdate: MutableState<*>,
    updateAvailable: MutableState<*>,
    context: Context,
    scope: CoroutineScope,
    readyApkFile: MutableState<*>,
    updateProgress: MutableState<*>,
    pendingInstallAfterPerm: MutableState<*>,
    updateStatusMessage: MutableState<*>,
) = checkUpdates(
    manual, isCheckingUpdate as MutableState<Boolean>, updateAvailable as MutableState<AppUpdateInfo?>, context, scope,
    readyApkFile as MutableState<File?>, updateProgress as MutableState<Int?>,
    pendingInstallAfterPerm as MutableState<Boolean>, updateStatusMessage as MutableState<String>,
)

internal suspend fun runQueueVerification(
    manual: Boolean,
    storage: Storage,
    context: Context,
    onWidgetsChanged: () -> Unit,
    addresses: MutableState<*>,
    migrationNotice: MutableState<*>,
    settings: MutableState<*>,
    scope: CoroutineScope,
    botSync: MutableState<*>,
) = verifyQueues(
    manual, storage, context, onWidgetsChanged, addresses as MutableState<List<SavedAddress>>,
    migrationNotice as MutableState<String>, settings as MutableState<AppSettings>, scope,
    botSync as MutableState<BotSyncInfo>,
)

/** Linking by a code typed in settings (claimBotSync, with the busy flag in the last place). */
internal suspend fun svitloConnectFlow(
    addresses: MutableState<List<SavedAddress>>,
    code: String,
    storage: Storage,
    context: Context,
    activeAddrId: MutableState<String?>,
    settings: MutableState<AppSettings>,
    botSync: MutableState<BotSyncInfo>,
    scope: CoroutineScope,
    onWidgetsChanged: () -> Unit,
    isSyncBusy: MutableState<*>,
) = claimBotSync(
    isSyncBusy as MutableState<Boolean>, code, storage, context, addresses, botSync, settings, scope, onWidgetsChanged,
    activeAddrId,
)

/** Shares the active address's schedule for today as plain text. */
internal class ShareTodayScheduleAction(
    private val address: SavedAddress?,
    private val onShareText: (String) -> Unit,
    private val schedules: MutableState<Map<String, QueueSchedule>>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Without an active address there is nothing to share.
        val addr = address ?: return
        val day = schedules.value[addr.queueKey]?.today
        val text = buildString {
            append("Світло Дніпро · ${addr.displayTitle} (Черга ${AppConstants.queueLabel(addr.queueKey)})\n")
            if (day == null || day.status == "WaitingForSchedule") {
                append("Графік ще не опубліковано")
            } else {
                append("Графік на ${day.dateStr}:\n")
                if (day.outageIntervals.isEmpty()) {
                    append("Відключень не заплановано")
                } else {
                    day.chronologicalIntervals.forEach { iv ->
                        val status = if (iv.isOutage) "🔴 Немає" else "🟢 Є світло"
                        append("$status: ${ScheduleEngine.formatMinutes(iv.startMin)}–${ScheduleEngine.formatMinutes(iv.endMin)}\n")
                    }
                }
            }
        }
        onShareText(text.trim())
    }
}

/** Switches to the tab [index]. */
internal class TabSelectAction(private val index: Int, private val currentTab: MutableIntState) : () -> Unit {
    override fun invoke() = setCounter(index, currentTab)
}

/** Unlinks the device from the Telegram bot: the server first, then the stored link. */
internal class UnlinkBotAction(
    private val storage: Storage,
    private val scope: CoroutineScope,
    private val context: Context,
    private val botSync: MutableState<BotSyncInfo>,
) : () -> Unit {
    override fun invoke() {
        val token = botSync.value.syncToken
        scope.launch {
            // The local link is dropped even when the server cannot be reached.
            if (token.isNotBlank()) runCatching { unlinkBotSync(token) }
            storage.clearBotSyncInfo()
            botSync.value = BotSyncInfo()
            PushClient.reconnectNow(context)
            Toast.makeText(context, "Telegram відв'язано", Toast.LENGTH_SHORT).show()
        }
    }
}

internal fun setCounter(value: Int, state: MutableIntState) {
    state.intValue = value
}

internal fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Stores new settings and applies their side effects, only for fields that changed: the theme,
 * the live service's shade timer (when the service is on) and the push filters; the bot always
 * gets the full settings.
 */
internal fun updateSettingsAndSync(
    storage: Storage,
    onThemeModeChanged: (AppThemeMode) -> Unit,
    context: Context,
    settings: MutableState<AppSettings>,
    liveServiceEnabled: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    updated: AppSettings,
) {
    val previous = settings.value
    settings.value = updated
    storage.saveSettings(updated)
    if (previous.themeMode != updated.themeMode) {
        onThemeModeChanged(AppThemeMode.fromKey(updated.themeMode))
    }
    if (previous.liveShadeTimer != updated.liveShadeTimer && liveServiceEnabled.value) {
        LivePushService.ensureRunning(context)
    }
    if (previous.notifyEmergencies != updated.notifyEmergencies ||
        previous.notifyRestorationDelay != updated.notifyRestorationDelay ||
        previous.notifyScheduleChanges != updated.notifyScheduleChanges ||
        previous.customDistrict != updated.customDistrict
    ) {
        PushClient.reconnectNow(context)
    }
    pushLocalChangesToBot(scope, addresses, settings, botSync, addresses.value, updated)
}

/** The compiler's name for the bot link state the settings callbacks carry. */

// SharedOneArgumentFunctions's classes 11 to 16 are the slot-to-text lambdas of the widgets (the list
// line, the list widget's tomorrow range, the wide widget's range) and of the sync worker (the
// today and tomorrow signatures, the notification's range).
internal fun WidgetUpdater.slotSelector(slot: TimeSlot): String =
    "• ${ScheduleEngine.formatMinutes(slot.startMin)} – ${ScheduleEngine.formatMinutes(slot.endMin)}  (${ScheduleEngine.formatDurationHours(slot.durationMinutes)})"

internal fun WidgetUpdater.slotMapper(slot: TimeSlot): String =
    ScheduleEngine.formatMinutes(slot.startMin) + "–" + ScheduleEngine.formatMinutes(slot.endMin)

internal fun WidgetUpdater.slotProjection(slot: TimeSlot): String =
    ScheduleEngine.formatMinutes(slot.startMin) + "–" + ScheduleEngine.formatMinutes(slot.endMin)

internal fun SyncWorker.Companion.slotSelector(slot: TimeSlot): String = "${slot.startMin}-${slot.endMin}"

internal fun SyncWorker.Companion.slotMapper(slot: TimeSlot): String = "${slot.startMin}-${slot.endMin}"

internal fun SyncWorker.Companion.slotProjection(slot: TimeSlot): String =
    "${ScheduleEngine.formatMinutes(slot.startMin)}–${ScheduleEngine.formatMinutes(slot.endMin)}"

/**
 * The add-address action builds the address under the field names of an older model; each is
 * handed to the field of SavedAddress that holds it.
 */
internal fun SavedAddress(
    id: String,
    groupLabel: String,
    city: String,
    street: String,
    building: String,
    queue: String,
    dso: Int,
    cityKad: Int,
    streetKad: Int,
    buildingKad: Int,
) = com.ixrozo.app.data.SavedAddress(id, groupLabel, city, street, building, queue, dso, cityKad, streetKad, buildingKad)

/** The mute-Telegram switch's push: the list it is handed is the saved addresses. */
internal fun pushMuteTelegramChange(
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    addresses: List<*>,
    settings: AppSettings,
    muteTgWhenAppOnline: Boolean,
) = pushLocalChangesToBot(scope, botSync, addresses as List<SavedAddress>, settings, muteTgWhenAppOnline)
