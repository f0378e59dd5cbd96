/*
 * Builds every piece of screen state once with remember, seeding most of it from Storage, then
 * hands the state holders themselves, not their values, to the startup, lifecycle, effect, content
 * and handler helpers so they can write results back. Effects keyed on Unit run for as long as the
 * root stays in composition. Those keyed on the foreground flag, the pending sync token or the
 * active queue key are cancelled and restarted when that key changes. currentTab drives both the
 * animated tab container and the bottom bar, and showAddSheet decides whether the add-address
 * sheet is composed at all.
 */
@file:Suppress("UNCHECKED_CAST")

package com.ixrozo.app

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.Storage
import com.ixrozo.app.ui.AddAddressSheet
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.ui.LiquidGlassBottomBar
import com.ixrozo.app.ui.LocalSvitloColors
import com.ixrozo.app.ui.restartable
import com.ixrozo.app.worker.NotificationHelper
import java.io.File
import java.time.Duration
import java.time.Instant

/**
 * The app's root: holds the state of the four tabs, runs the startup, the lifecycle observer and
 * the pollers, and shows the tab container, the liquid bottom bar and the add-address sheet.
 */
@Composable
fun SvitloMainRoot(
    storage: Storage,
    themeMode: AppThemeMode,
    onThemeModeChange: (AppThemeMode) -> Unit,
    openAddressIdFromIntent: String?,
    onConsumedOpenAddressIntent: () -> Unit,
    notifPermTick: Int,
    onRequestNotifPermIfNeeded: () -> Unit,
    onAppInForegroundChanged: (Boolean) -> Unit,
    onNotificationSavedFromHelp: (String) -> Unit,
    onWidgetSync: () -> Unit,
) = SvitloMainRoot(
    storage, themeMode, onThemeModeChange, openAddressIdFromIntent, onConsumedOpenAddressIntent, notifPermTick,
    onRequestNotifPermIfNeeded, onAppInForegroundChanged, onNotificationSavedFromHelp, onWidgetSync, currentComposer, 0,
)

/** The compiled form: a restart group whose scope re-runs the root through SvitloMainRootRestart. */
@JvmName("SvitloMainRootRestartable")
fun SvitloMainRoot(
    storage: Storage,
    themeMode: AppThemeMode,
    onThemeModeChange: (AppThemeMode) -> Unit,
    openAddressIdFromIntent: String?,
    onConsumedOpenAddressIntent: () -> Unit,
    notifPermTick: Int,
    onRequestNotifPermIfNeeded: () -> Unit,
    onAppInForegroundChanged: (Boolean) -> Unit,
    onNotificationSavedFromHelp: (String) -> Unit,
    onWidgetSync: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.restartable(-1190263512, {
    // When the restart scope is invalidated, this lambda re-enters the root with the same
    // arguments and the same changed mask.
    SvitloMainRootRestart(
        storage, themeMode, onThemeModeChange, openAddressIdFromIntent, onConsumedOpenAddressIntent, notifPermTick,
        onRequestNotifPermIfNeeded, onAppInForegroundChanged, onNotificationSavedFromHelp, onWidgetSync, changed,
    )
}) {
    val context = LocalContext.current
    // The cast throws ClassCastException unless the root is hosted directly in MainActivity.
    val activity = context as MainActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    // Every helper below launches into this scope, which is cancelled when the root leaves
    // composition.
    val scope = rememberCoroutineScope()
    val serverEmergency = remember { mutableStateOf(ServerEmergencyState()) }
    val showPreEmergency = remember { mutableStateOf(true) }
    val preEmergency = remember { mutableStateOf<PreEmergencyState?>(null) }
    // remember with no key reads storage only on the first composition. Later changes reach the
    // screen only through writes to this state.
    val schedules = remember { mutableStateOf(storage.loadCachedSchedules(AppConstants.DSO_DTEK)) }
    val addresses = remember { mutableStateOf(storage.getAddresses()) }
    val settings = remember { mutableStateOf(storage.getSettings()) }
    val liveServiceEnabled = remember { mutableStateOf(storage.isLivePushServiceEnabled()) }
    val botSync = remember { mutableStateOf(storage.getBotSyncInfo()) }
    val incomingPush = remember { mutableStateOf<IncomingPushBanner?>(null) }
    val isPushOnline = remember { mutableStateOf(false) }
    val isServerReachable = remember { mutableStateOf(false) }
    val updateAvailable = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val updateProgress = remember { mutableStateOf<Int?>(null) }
    val readyApkFile = remember { mutableStateOf<File?>(null) }
    val migrationNotice = remember { mutableStateOf("") }
    // nowKyivTicker keeps this current after the initial read.
    val nowKyiv = remember { mutableStateOf(ScheduleEngine.nowKyiv()) }
    // A long state holds a primitive, so each write avoids boxing.
    val lastSyncMs = remember { mutableLongStateOf(storage.getLastSyncEpochMs(AppConstants.DSO_DTEK)) }
    val isRefreshing = remember { mutableStateOf(false) }
    val errorBanner = remember { mutableStateOf("") }
    val activeAddrId = remember { mutableStateOf(storage.getActiveAddressId()) }
    val autoStartGeoInSheet = remember { mutableStateOf(false) }
    val showAddSheet = remember { mutableStateOf(false) }
    val lastStateHash = remember { mutableStateOf<String?>(null) }
    val supportLinks = remember { mutableStateOf(storage.getSupportLinks()) }
    val feedPosts = remember { mutableStateOf(storage.loadCachedFeed()) }
    val pendingInstallAfterPerm = remember { mutableStateOf(false) }
    val currentTab = remember { mutableIntStateOf(0) }
    val isFeedRefreshing = remember { mutableStateOf(false) }
    val isSyncBusy = remember { mutableStateOf(false) }
    val pendingSyncCode = remember { mutableStateOf("") }
    val testPushEnabled = remember { mutableStateOf(storage.isTestPushEnabled()) }
    // This value is one of the keys for hasNotifPerm below, and it is also handed to the lifecycle
    // effect.
    val resumeTick = remember { mutableIntStateOf(0) }
    val isCheckingUpdate = remember { mutableStateOf(false) }
    val updateStatusMessage = remember { mutableStateOf("") }
    val pendingSyncToken = remember { mutableStateOf<String?>(null) }
    // Set by the lifecycle observer: true between ON_RESUME and ON_PAUSE.
    val isForeground = remember { mutableStateOf(true) }
    // Holds the last value collected from PushClient.refreshSignal, so the handler can read which
    // signal it is answering.
    val pushRefreshSignal = remember { mutableStateOf(0L) }
    val syncProfileSignal = remember { mutableStateOf(0L) }

    // Falls back to the first address when the active id is null or no longer in the list.
    val activeAddress = addresses.value.find { it.id == activeAddrId.value } ?: addresses.value.firstOrNull()
    // Re-read on each resume and after each permission dialog, since canPost is not observable.
    val hasNotifPerm = remember(resumeTick.intValue, notifPermTick) { NotificationHelper.canPost(context) }
    // Emergency post from the last five hours; an unparsable timestamp counts as old.
    val recentEmergencyPost = remember(feedPosts.value) {
        // now is taken only when feedPosts.value changes. A post four hours old therefore stays
        // matched after an hour passes until the feed itself changes. toHours truncates, so 4 h 59
        // min gives 4 and matches, 5 h gives 5 and does not. A future timestamp gives a negative
        // count and is also excluded.
        val now = Instant.now()
        feedPosts.value.firstOrNull { post ->
            post.isEmergency &&
                runCatching { Duration.between(Instant.parse(post.timestampIso), now).toHours() }
                    .getOrDefault(99L) in 0L until 5L
        }
    }
    // Keyed on activity, so the same lambda instance survives recompositions and children receive
    // a stable argument.
    val onShareText = remember(activity) { TabLinkShareAction(2, activity) as (String) -> Unit }
    val onOpenUrl = remember(activity) { TabLinkShareAction(1, activity) as (String) -> Unit }

    // Called on every composition of the root, with the state holders it fills from the server and
    // storage.
    SvitloMainRootStartup(
        context, scope, isRefreshing, errorBanner, lastStateHash, isServerReachable, storage, onWidgetSync,
        schedules, lastSyncMs, serverEmergency, supportLinks, addresses, activeAddrId, showPreEmergency,
        preEmergency, feedPosts, migrationNotice, settings, botSync, isCheckingUpdate, updateAvailable,
        readyApkFile, updateProgress, pendingInstallAfterPerm, updateStatusMessage, isSyncBusy,
    )
    // If lifecycleOwner changes, the old effect is disposed, which removes its observer, before a
    // new observer is built for the new owner.
    DisposableEffect(
        lifecycleOwner,
        effect = SvitloMainLifecycleEffect(
            lifecycleOwner, context, isForeground, resumeTick, scope, storage, botSync, isSyncBusy, addresses,
            settings, onWidgetSync, activeAddrId, pendingInstallAfterPerm, readyApkFile,
        ),
    )
    // Gets the address id from the launching intent together with the callback that marks that id
    // as consumed.
    RequestedAddressSelector(
        openAddressIdFromIntent, addresses, storage, activeAddrId, currentTab, onConsumedOpenAddressIntent,
    )
    // Runs once, on the first composition.
    LaunchedEffect(Unit) { checkNotificationPermission(context, onRequestNotifPermIfNeeded) }
    LaunchedEffect(Unit) { nowKyivTicker(nowKyiv) }
    // Mirrors each banner emitted by PushClient into state that the content can read.
    LaunchedEffect(Unit) { PushClient.latestBanner.collect { incomingPush.value = it } }
    LaunchedEffect(Unit) { PushClient.isConnected.collect { isPushOnline.value = it } }
    // Each new signal value from a push runs its handler once.
    LaunchedEffect(Unit) {
        // collect handles emissions one after another on this effect's coroutine, so one handler
        // call finishes before the next signal is taken.
        PushClient.refreshSignal.collect {
            pushRefreshSignal.value = it
            refreshSignalHandler(
                pushRefreshSignal, serverEmergency, addresses, activeAddrId, feedPosts, scope, isRefreshing,
                errorBanner, lastStateHash, isServerReachable, schedules, supportLinks, showPreEmergency,
                preEmergency, lastSyncMs, storage, onWidgetSync,
            )
        }
    }
    LaunchedEffect(Unit) {
        // Same pattern for profile sync signals: store the value, then run the handler with the
        // state holder that carries it.
        PushClient.syncProfileSignal.collect {
            syncProfileSignal.value = it
            profileSyncHandler(
                syncProfileSignal, botSync, scope, context, isSyncBusy, addresses, settings, storage, onWidgetSync,
                activeAddrId,
            )
        }
    }
    // The poll loop runs while the app is in the foreground and restarts on each return to it.
    LaunchedEffect(isForeground.value) {
        // Runs on the first composition with true and again after every change of isForeground.
        onAppInForegroundChanged(isForeground.value)
        // Changing the key cancels the coroutine running the previous loop before the new one
        // starts, so only one loop is active at a time.
        serverPollLoop(
            isForeground, lastStateHash, isServerReachable, errorBanner, storage, onWidgetSync, schedules,
            lastSyncMs, serverEmergency, supportLinks, addresses, activeAddrId, showPreEmergency, preEmergency,
            feedPosts,
        )
    }
    // A new token cancels any poll still running for the previous token and starts a fresh one.
    LaunchedEffect(pendingSyncToken.value) {
        pollBotSync(
            pendingSyncToken, pendingSyncCode, addresses, botSync, settings, activeAddrId, storage, context, scope,
            onWidgetSync,
        )
    }
    // A null activeAddress gives a null key, so losing every address also re-runs the check.
    LaunchedEffect(activeAddress?.queueKey, serverEmergency.value, preEmergency.value) {
        refreshPreEmergency(activeAddress, serverEmergency, preEmergency, showPreEmergency)
    }

    // Children of a Box are drawn in order, so the bottom bar placed after the tab container sits
    // above it.
    Box(Modifier.fillMaxSize().background(LocalSvitloColors.current.Bg)) {
        // Kind 0 compares the target tab with the initial tab. Going from tab 1 to tab 3 gives
        // direction 1, going from tab 3 to tab 1 gives -1, and the content slides in over 220 ms
        // and out over 170 ms.
        AnimatedContent(
            targetState = currentTab.intValue,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = { SharedOneArgumentFunctions(0).invoke(this) as ContentTransform },
            label = "mainTabAnim",
        ) { tab ->
            SvitloMainRootContent(
                activeAddress, themeMode, storage, onThemeModeChange, context, scope, recentEmergencyPost, hasNotifPerm,
                onWidgetSync, onRequestNotifPermIfNeeded, onShareText, onOpenUrl, serverEmergency, showPreEmergency,
                preEmergency, schedules, addresses, settings, liveServiceEnabled, botSync, incomingPush, isPushOnline,
                isServerReachable, updateAvailable, updateProgress, readyApkFile, migrationNotice, nowKyiv, lastSyncMs,
                isRefreshing, errorBanner, activeAddrId, autoStartGeoInSheet, showAddSheet, lastStateHash,
                supportLinks, feedPosts, pendingInstallAfterPerm, currentTab, isFeedRefreshing, isSyncBusy,
                pendingSyncCode, testPushEnabled, resumeTick, isCheckingUpdate, updateStatusMessage, pendingSyncToken,
            ).invoke(this, tab, currentComposer, 0)
        }
        // remember has no key here because currentTab is itself remembered, so the selector always
        // writes into the same holder.
        LiquidGlassBottomBar(
            selectedTab = currentTab.intValue,
            onSelectTab = remember { TabLinkShareAction(0, currentTab) as (Int) -> Unit },
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // The sheet is composed only while the flag is true. Kind 0 of AddSheetVisibilityAction calls
    // setFlag with false on both showAddSheet and autoStartGeoInSheet, which removes the sheet on
    // the next composition.
    if (showAddSheet.value) {
        // The add handler is built again on each recomposition while the sheet is shown.
        // currentTab goes in as its last argument, which the handler passes to setCounter together
        // with 0 after it stores the address.
        AddAddressSheet(
            autoStartGeoInSheet.value,
            testPushEnabled.value,
            { AddSheetVisibilityAction(showAddSheet, autoStartGeoInSheet, 0).invoke() },
            AddressAddedHandler(
                storage, context, onWidgetSync, addresses, activeAddrId, autoStartGeoInSheet, showAddSheet, settings,
                scope, botSync, schedules, isRefreshing, errorBanner, lastStateHash, isServerReachable, lastSyncMs,
                serverEmergency, supportLinks, showPreEmergency, preEmergency, feedPosts, currentTab,
            ),
        )
    }
}
