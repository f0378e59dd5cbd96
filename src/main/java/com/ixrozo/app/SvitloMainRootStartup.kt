/*
 * Runs the main screen's startup work in one effect keyed on Unit, so it runs when the composable
 * enters composition and not on recomposition. In order, it refreshes schedules, checks saved
 * queues and starts an update check unless one is running. It then polls pending pushes, ensures
 * the live push service, reports the app as open, and pulls the bot profile when linked. The state
 * holders are handed to these helpers, which write results back for the UI. The later steps match
 * the lifecycle observer's resume path, while the schedule, queue and update steps happen only
 * here.
 */
package com.ixrozo.app

import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.worker.LivePushService
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun SvitloMainRootStartup(
    context: Context,
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    isServerReachable: MutableState<Boolean>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    schedules: MutableState<Map<String, QueueSchedule>>,
    lastSyncMs: MutableLongState,
    serverEmergency: MutableState<ServerEmergencyState>,
    supportLinks: MutableState<SupportLinks>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    feedPosts: MutableState<List<FeedPost>>,
    migrationNotice: MutableState<String>,
    settings: MutableState<AppSettings>,
    botSync: MutableState<BotSyncInfo>,
    isCheckingUpdate: MutableState<Boolean>,
    updateAvailable: MutableState<AppUpdateInfo?>,
    readyApkFile: MutableState<java.io.File?>,
    updateProgress: MutableState<Int?>,
    pendingInstallAfterPerm: MutableState<Boolean>,
    updateStatusMessage: MutableState<String>,
    isSyncBusy: MutableState<Boolean>,
) {
    // Leaving and re-entering composition starts a new effect, so this block runs again in that
    // case.
    LaunchedEffect(Unit) {
        // Schedules and the emergency, feed and support-link states are loaded first; the scope is
        // also handed over, so the helper may launch further work there.
        refreshSchedules(
            isRefreshing = isRefreshing,
            errorBanner = errorBanner,
            lastStateHash = lastStateHash,
            isServerReachable = isServerReachable,
            schedules = schedules,
            serverEmergency = serverEmergency,
            supportLinks = supportLinks,
            addresses = addresses,
            activeAddrId = activeAddrId,
            showPreEmergency = showPreEmergency,
            preEmergency = preEmergency,
            feedPosts = feedPosts,
            lastSyncMs = lastSyncMs,
            storage = storage,
            onWidgetsChanged = onWidgetsChanged,
            scope = scope,
        )
        // manual = false marks this as an automatic queue check; it may update addresses, settings
        // and the migration notice.
        verifyQueues(
            manual = false,
            storage = storage,
            context = context,
            onWidgetsChanged = onWidgetsChanged,
            addressesState = addresses,
            migrationNoticeState = migrationNotice,
            settingsState = settings,
            scope = scope,
            botSyncState = botSync,
        )
        // Skips starting another check while one is already flagged as running, so this path never
        // overlaps an update check already in progress.
        if (!isCheckingUpdate.value) {
            checkUpdates(
                context = context,
                scope = scope,
                manual = false,
                isCheckingUpdate = isCheckingUpdate,
                updateAvailable = updateAvailable,
                readyApkFile = readyApkFile,
                updateProgress = updateProgress,
                pendingInstallAfterPerm = pendingInstallAfterPerm,
                updateStatusMessage = updateStatusMessage,
            )
        }
        // Unlike the resume path, startup does not call PushClient.startLiveListener here.
        PushClient.pollPendingPushesAsync(context)
        LivePushService.ensureRunning(context)
        // isOpen is true while the app is in the foreground: here, as on resume; pause sends false.
        sendHeartbeat(scope, storage, context, true)
        // This is the same automatic, non-explicit profile pull as on resume, done only when the
        // bot link is active.
        if (botSync.value.isLinked) {
            pullProfileFromBot(
                scope = scope,
                botSync = botSync,
                context = context,
                isSyncBusy = isSyncBusy,
                addresses = addresses,
                settings = settings,
                storage = storage,
                onWidgetsChanged = onWidgetsChanged,
                activeAddrId = activeAddrId,
                explicitSync = false,
            )
        }
    }
}
