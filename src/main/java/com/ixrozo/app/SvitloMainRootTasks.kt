package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.BotSyncRemoteProfile
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.ServerStatePayload
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.UpdateManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The launcher forms the root's parts call (a task started in the given scope) and the helpers the
// root-package tasks share, from what SvitloMainRootOlder.kt's root does in its local
// functions of the same names.

/**
 * Sends the local addresses and settings to the linked bot in [scope]; does nothing unless linked.
 * muteTgWhenAppOnline defaults to the linked value, so callers that change only addresses or
 * settings keep it. A failed push is ignored.
 */
internal fun pushLocalChangesToBot(
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    addresses: List<SavedAddress>,
    settings: AppSettings,
    muteTgWhenAppOnline: Boolean = botSync.value.muteTgWhenAppOnline,
) {
    val info = botSync.value
    if (info.isLinked && info.syncToken.isNotBlank()) {
        scope.launch { pushProfileToBot(info.syncToken, addresses, settings, muteTgWhenAppOnline) }
    }
}

/** The form that is also handed the address and settings holders. */
internal fun pushLocalChangesToBot(
    scope: CoroutineScope,
    addressesState: MutableState<List<SavedAddress>>,
    settingsState: MutableState<AppSettings>,
    botSyncState: MutableState<BotSyncInfo>,
    addresses: List<SavedAddress>,
    settings: AppSettings,
) = pushLocalChangesToBot(scope, botSyncState, addresses, settings)

/**
 * Makes a server state the app's state. Schedules and feed are replaced only when the payload has
 * entries, and a blank hash keeps the previous one; emergency state and support links are always
 * overwritten. A new pre-emergency date shows the pre-emergency plan again. The addresses and
 * the active id are read again from storage.
 */
internal fun applyServerPayload(
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    isServerReachable: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    schedules: MutableState<Map<String, QueueSchedule>>,
    lastSyncMs: MutableLongState,
    serverEmergency: MutableState<ServerEmergencyState>,
    supportLinks: MutableState<SupportLinks>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    feedPosts: MutableState<List<FeedPost>>,
    payload: ServerStatePayload,
) {
    isServerReachable.value = true
    errorBanner.value = ""
    if (payload.stateHash.isNotBlank()) lastStateHash.value = payload.stateHash
    if (payload.schedules.isNotEmpty()) {
        schedules.value = payload.schedules
        storage.saveSchedulesMap(AppConstants.DSO_DTEK, payload.schedules)
        lastSyncMs.longValue = storage.getLastSyncEpochMs(AppConstants.DSO_DTEK)
    }
    // A queue migration push may have moved the stored addresses since the root read them.
    addresses.value = storage.getAddresses()
    activeAddrId.value = storage.getActiveAddress()?.id
    serverEmergency.value = payload.emergency
    supportLinks.value = payload.support
    storage.saveSupportLinks(payload.support)
    val previous = preEmergency.value
    preEmergency.value = payload.preEmergency
    if (previous?.date != payload.preEmergency?.date) showPreEmergency.value = true
    if (payload.feed.isNotEmpty()) {
        feedPosts.value = payload.feed
        storage.saveFeed(payload.feed)
    }
    onWidgetsChanged()
}

/**
 * Makes the bot's profile the local state. A non-empty remote address list replaces the local one
 * (keeping each queue's notification switch), a null remote setting keeps the local value; the
 * push connection is then reconnected.
 */
internal fun applyRemoteBotProfile(
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    context: Context,
    botSync: MutableState<BotSyncInfo>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    settings: MutableState<AppSettings>,
    syncToken: String,
    profile: BotSyncRemoteProfile,
    showToast: Boolean,
) {
    val info = BotSyncInfo(syncToken, profile.telegramUserId, profile.telegramUsername, profile.telegramFullName, profile.muteTgWhenAppOnline)
    botSync.value = info
    storage.saveBotSyncInfo(info)
    if (profile.addresses.isNotEmpty()) {
        val notifyByQueue = addresses.value.associate { it.queueKey to it.notifyEnabled }
        val merged = profile.addresses.map { it.copy(notifyEnabled = notifyByQueue[it.queueKey] ?: true) }
        addresses.value = merged
        storage.saveAddresses(merged)
        if (activeAddrId.value == null || merged.none { it.id == activeAddrId.value }) {
            activeAddrId.value = merged.first().id
            storage.setActiveAddressId(activeAddrId.value)
        }
    }
    val s = settings.value
    val updated = s.copy(
        notifyBeforeMin = profile.notifyBeforeMin ?: s.notifyBeforeMin,
        notifyBeforeOn = profile.notifyBeforeOn ?: s.notifyBeforeOn,
        notifyScheduleChanges = profile.notifyScheduleChanges ?: s.notifyScheduleChanges,
        notifyEmergencies = profile.notifyEmergencies ?: s.notifyEmergencies,
        notifyRestorationDelay = profile.notifyRestorationDelay ?: s.notifyRestorationDelay,
        quietNight = profile.quietNight ?: s.quietNight,
        scheduleFormat = profile.scheduleFormat ?: s.scheduleFormat,
    )
    settings.value = updated
    storage.saveSettings(updated)
    onWidgetsChanged()
    PushClient.reconnectNow(context)
    if (showToast) Toast.makeText(context, "Синхронізовано з Telegram (" + info.displayHandle + ")", Toast.LENGTH_SHORT).show()
}

/**
 * Opens the installer for [file]. Without the install permission it marks the install as pending
 * (ON_RESUME retries it) and opens the settings; if they cannot be opened the mark is dropped.
 */
internal fun launchInstallerSafely(context: Context, pendingInstallAfterPerm: MutableState<Boolean>, file: File) {
    if (!UpdateManager.canInstallPackages(context)) {
        pendingInstallAfterPerm.value = true
        Toast.makeText(
            context,
            "Дозвольте встановлення додатків для «Світло Дніпро», щоб завершити оновлення",
            Toast.LENGTH_LONG,
        ).show()
        if (!UpdateManager.openUnknownSourcesSettings(context)) {
            pendingInstallAfterPerm.value = false
            Toast.makeText(context, "Відкрийте Налаштування → Невідомі джерела для Світло Дніпро", Toast.LENGTH_LONG).show()
        }
        return
    }
    pendingInstallAfterPerm.value = false
    if (!UpdateManager.launchApkInstaller(context, file)) {
        Toast.makeText(context, "Не вдалося відкрити інсталятор. Спробуйте ще раз.", Toast.LENGTH_LONG).show()
    }
}

/** Starts one refresh in [scope]; a call while one runs is dropped, not queued. */
internal fun refreshSchedules(
    isRefreshing: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    isServerReachable: MutableState<Boolean>,
    schedules: MutableState<Map<String, QueueSchedule>>,
    serverEmergency: MutableState<ServerEmergencyState>,
    supportLinks: MutableState<SupportLinks>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    feedPosts: MutableState<List<FeedPost>>,
    lastSyncMs: MutableLongState,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    scope: CoroutineScope,
) {
    if (isRefreshing.value) return
    scope.launch {
        refreshSchedules(
            isRefreshing, errorBanner, lastStateHash, isServerReachable, schedules, serverEmergency, supportLinks,
            addresses, activeAddrId, showPreEmergency, preEmergency, feedPosts, lastSyncMs, storage, onWidgetsChanged,
        )
    }
}

/**
 * Reuses an APK already downloaded for this version, else starts the download in [scope] unless
 * one is in flight (a non-null progress); [immediate] opens the installer when the file is ready.
 */
internal fun startAutoDownloadUpdate(
    context: Context,
    scope: CoroutineScope,
    readyApkFile: MutableState<File?>,
    updateProgress: MutableState<Int?>,
    pendingInstallAfterPerm: MutableState<Boolean>,
    update: AppUpdateInfo,
    immediate: Boolean,
) {
    val cached = UpdateManager.getCachedApkIfReady(context, update.versionCode)
    if (cached != null) {
        readyApkFile.value = cached
        updateProgress.value = null
        if (immediate) launchInstallerSafely(context, pendingInstallAfterPerm, cached)
    } else if (updateProgress.value == null) {
        scope.launch { startAutoDownloadUpdate(context, update, updateProgress, immediate, readyApkFile, pendingInstallAfterPerm) }
    }
}

/** Pulls the bot's profile in [scope] when a sync token is held; [explicitSync] toasts the result. */
internal fun pullProfileFromBot(
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
    context: Context,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    settings: MutableState<AppSettings>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    activeAddrId: MutableState<String?>,
    explicitSync: Boolean,
) {
    val token = botSync.value.syncToken
    if (token.isBlank()) return
    scope.launch {
        pullProfileFromBot(explicitSync, context, token, isSyncBusy, addresses, settings, scope, botSync, storage, onWidgetsChanged, activeAddrId)
    }
}
