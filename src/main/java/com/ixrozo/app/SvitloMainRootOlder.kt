/*
 * Holds the app's main screen state. It loads addresses, cached schedules, the feed, settings and
 * bot link data from Storage into remembered Compose state, then keeps them current through
 * server-state fetches, push-client signals, lifecycle events and a 30-second clock tick. Server
 * results from both the manual refresh and the foreground fetch go through applyServerPayload, and
 * bot pulls and new links go through applyRemoteBotProfile. Local settings and address edits are
 * saved to Storage first and then pushed to the bot. An update check runs once at start and
 * pre-downloads the APK; the installer opens later, going through the unknown-sources settings
 * when install permission is missing.
 */
package com.ixrozo.app

import android.os.Build
import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.BotSyncRemoteProfile
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.ServerStatePayload
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.UpdateManager
import com.ixrozo.app.data.activeAddressId
import com.ixrozo.app.data.addresses
import com.ixrozo.app.data.isLivePushServiceEnabled
import com.ixrozo.app.data.isTestPushEnabled
import com.ixrozo.app.data.settings
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.ui.LiquidGlassBottomBar
import com.ixrozo.app.ui.LocalSvitloColors
import com.ixrozo.app.worker.LivePushService
import com.ixrozo.app.worker.NotificationHelper
import java.io.File
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * openQueueKey is consumed only once a saved address with that queue key exists, and only then is
 * onOpenQueueKeyHandled called. permissionResultTick is a counter: any change to it from the
 * caller makes hasNotificationsPermission query the system again.
 */
@Composable
fun SvitloMainRoot(
    storage: Storage,
    mode: AppThemeMode,
    onModeChange: (AppThemeMode) -> Unit,
    openQueueKey: String?,
    onOpenQueueKeyHandled: () -> Unit,
    permissionResultTick: Int,
    onRequestNotificationPermission: () -> Unit,
    onBackgroundOpacityChange: (Int) -> Unit,
    onEmojiPackChange: (String) -> Unit,
    onDataChanged: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // Tab index drives the animated screen switch: 0 is the queue screen, 1 the feed, 2 the chart,
    // and any other value falls through to settings.
    var tab by remember { mutableIntStateOf(0) }
    // These initial values are read from Storage once per composition lifetime. After that, only
    // assignments in this function change them, and each assignment that should persist also
    // writes back to Storage.
    var addresses by remember { mutableStateOf(storage.addresses) }
    var activeId by remember { mutableStateOf(storage.activeAddressId) }
    // Schedules are cached and saved under the single DSO_DTEK key, both here and in
    // applyServerPayload.
    var schedules by remember { mutableStateOf(storage.loadCachedSchedules(AppConstants.DSO_DTEK)) }
    // Stays null until the first server payload arrives. Its date is compared across payloads to
    // decide when a dismissed emergency banner should come back.
    var preEmergency by remember { mutableStateOf<PreEmergencyState?>(null) }
    var emergencyBannerDismissed by remember { mutableStateOf(false) }
    var serverEmergency by remember { mutableStateOf(ServerEmergencyState()) }
    var supportLinks by remember { mutableStateOf(storage.getSupportLinks()) }
    var lastSyncMs by remember { mutableLongStateOf(storage.getLastSyncEpochMs(AppConstants.DSO_DTEK)) }
    // Null on the very first fetch. After that it holds the last non-blank hash the server
    // returned, and every fetchServerState call passes it along.
    var lastStateHash by remember { mutableStateOf<String?>(null) }
    var storedFeedPosts by remember { mutableStateOf(storage.loadCachedFeed()) }
    var appSettings by remember { mutableStateOf(storage.settings) }
    var botSync by remember { mutableStateOf(storage.getBotSyncInfo()) }
    // Setting a code starts the link LaunchedEffect below. It is set back to null when that effect
    // finishes, so the same code can be submitted again.
    var pendingBotLinkCode by remember { mutableStateOf<String?>(null) }
    var botLinkError by remember { mutableStateOf<String?>(null) }
    // True only while pullProfileFromBot's fetch runs; ON_RESUME checks it to avoid starting a
    // second pull.
    var botSyncInProgress by remember { mutableStateOf(false) }
    var livePushEnabled by remember { mutableStateOf(storage.isLivePushServiceEnabled) }
    var testPushEnabled by remember { mutableStateOf(storage.isTestPushEnabled) }
    // Guards refreshSchedules so a new refresh is ignored while one is still running.
    var loading by remember { mutableStateOf(false) }
    var showBotLinkDialog by remember { mutableStateOf(false) }
    var serverLoaded by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var availableUpdate by remember { mutableStateOf<AppUpdateInfo?>(null) }
    var updateError by remember { mutableStateOf<String?>(null) }
    // Null means no download is running. A non-null value blocks startAutoDownloadUpdate from
    // starting a second download, and it carries the percent reported by the downloader.
    var downloadProgress by remember { mutableStateOf<Int?>(null) }
    var downloadedApk by remember { mutableStateOf<File?>(null) }
    // True while the user has been sent to the system settings to allow app installs. ON_RESUME
    // uses it to reopen the installer once the permission is granted.
    var awaitingInstallPermission by remember { mutableStateOf(false) }
    var showUpdateDialog by remember { mutableStateOf(false) }
    // Version code the user closed the update dialog for; the startup update check does not reopen
    // the dialog for that same code.
    var dismissedUpdateVersion by remember { mutableStateOf<Int?>(null) }
    var showAddressSheet by remember { mutableStateOf(false) }
    var addressSheetForced by remember { mutableStateOf(false) }
    // Refreshed every 30 seconds by the clock loop below, so the time-based screens move forward
    // without a data change.
    var nowKyiv by remember { mutableStateOf(ScheduleEngine.nowKyiv()) }
    var isForeground by remember { mutableStateOf(true) }
    var notificationsPermissionTick by remember { mutableIntStateOf(0) }
    // Keyed on both the local tick (bumped on resume and on permission requests) and the caller's
    // tick, so canPost is asked again whenever either one changes.
    val hasNotificationsPermission = remember(notificationsPermissionTick, permissionResultTick) {
        NotificationHelper.canPost(context)
    }

    // App-wide flows from PushClient. refreshSignal and syncProfileSignal work as counters: the
    // effects below react only to values above zero.
    val banner by PushClient.latestBanner.collectAsState()
    val wsConnected by PushClient.isConnected.collectAsState()
    val refreshSignal by PushClient.refreshSignal.collectAsState()
    val syncProfileSignal by PushClient.syncProfileSignal.collectAsState()

    // Falls back to the first address when activeId is null or points to a removed entry, and
    // gives null when the list is empty. For example, activeId "b" with addresses [a, c] resolves
    // to a.
    val activeAddress = remember(addresses, activeId) {
        addresses.find { it.id == activeId } ?: addresses.firstOrNull()
    }

    // Opens the installer only when the app may install packages. Otherwise it marks that it is
    // waiting for permission, shows a toast and opens the unknown-sources settings.
    fun launchInstallerSafely(file: File) {
        if (!UpdateManager.canInstallPackages(context)) {
            awaitingInstallPermission = true
            Toast.makeText(
                context,
                "Дозвольте встановлення додатків для «Світло Дніпро», щоб завершити оновлення",
                Toast.LENGTH_LONG,
            ).show()
            // If the settings screen cannot be opened, the waiting flag is cleared so ON_RESUME
            // will not retry, and a toast asks the user to open the setting manually.
            if (!UpdateManager.openUnknownSourcesSettings(context)) {
                awaitingInstallPermission = false
                Toast.makeText(
                    context,
                    "Відкрийте Налаштування → Невідомі джерела для Світло Дніпро",
                    Toast.LENGTH_LONG,
                ).show()
            }
            // Without permission the installer is not started here; ON_RESUME launches it once
            // canInstallPackages turns true.
            return
        }
        awaitingInstallPermission = false
        // A failed installer launch only shows a toast; downloadedApk is kept, so the user can try
        // installing again.
        if (!UpdateManager.launchApkInstaller(context, file)) {
            Toast.makeText(
                context,
                "Не вдалося відкрити інсталятор. Спробуйте ще раз.",
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    // Reuses a finished cached APK for this version code if there is one. Otherwise it starts a
    // single background download. installWhenReady decides whether the installer opens straight
    // after.
    fun startAutoDownloadUpdate(info: AppUpdateInfo, installWhenReady: Boolean) {
        val cachedApk = UpdateManager.getCachedApkIfReady(context, info.versionCode)
        if (cachedApk != null) {
            downloadedApk = cachedApk
            downloadProgress = null
            if (installWhenReady) {
                launchInstallerSafely(cachedApk)
            }
        } else if (downloadProgress == null) {
            scope.launch {
                downloadProgress = 0
                // Download errors become null here. Progress is reset either way, and a failed
                // download leaves downloadedApk unchanged with no error shown.
                val file = runCatching {
                    UpdateManager.downloadApk(context, info) { percent -> downloadProgress = percent }
                }.getOrNull()
                downloadProgress = null
                if (file != null) {
                    downloadedApk = file
                    if (installWhenReady) {
                        launchInstallerSafely(file)
                    }
                }
            }
        }
    }

    // Blank parts are dropped before joining. For example, a blank manufacturer with model "M1"
    // gives "M1", not " M1".
    fun deviceModelName(): String =
        listOf(Build.MANUFACTURER, Build.MODEL)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .trim()

    // Fire-and-forget: the heartbeat runs in the composition scope, and any exception is
    // swallowed.
    fun sendHeartbeat(inForeground: Boolean) {
        scope.launch {
            runCatching {
                PushClient.sendHeartbeat(context, storage, deviceModelName(), inForeground)
            }
        }
    }

    // Takes in one server state snapshot. Empty schedules, empty feed or a blank hash keep the
    // previous values. Emergency and support data are always replaced. onDataChanged runs last,
    // after every change is saved.
    fun applyServerPayload(payload: ServerStatePayload) {
        serverLoaded = true
        error = null
        // A blank hash keeps the previous one, so the next fetch still sends the last known state.
        if (payload.stateHash.isNotBlank()) {
            lastStateHash = payload.stateHash
        }
        // Saves the new schedules, then reads the sync time back from Storage so the displayed
        // time matches what was stored.
        if (payload.schedules.isNotEmpty()) {
            schedules = payload.schedules
            storage.saveSchedulesMap(AppConstants.DSO_DTEK, payload.schedules)
            lastSyncMs = storage.getLastSyncEpochMs(AppConstants.DSO_DTEK)
        }
        // Emergency, support links and pre-emergency state are replaced even when the payload
        // carries empty or null values.
        serverEmergency = payload.emergency
        supportLinks = payload.support
        storage.saveSupportLinks(payload.support)
        // Resolves the active queue with the same fallback as activeAddress, but from the current
        // state values inside this call.
        val queueKey = (addresses.find { it.id == activeId } ?: addresses.firstOrNull())?.queueKey
        // Once the active queue is no longer in an emergency, the dismissal is cleared so a later
        // emergency shows its banner again.
        if (!payload.emergency.isQueueInEmergency(queueKey)) {
            emergencyBannerDismissed = false
        }
        val previousPreEmergency = preEmergency
        preEmergency = payload.preEmergency
        // A pre-emergency that appears, disappears or moves to another date clears the dismissal.
        // Null versus a date counts as a change.
        if (previousPreEmergency?.date != preEmergency?.date) {
            emergencyBannerDismissed = false
        }
        if (payload.feed.isNotEmpty()) {
            storedFeedPosts = payload.feed
            storage.saveFeed(payload.feed)
        }
        onDataChanged()
    }

    fun refreshSchedules() {
        if (loading) return
        scope.launch {
            loading = true
            error = null
            // Sends the last state hash. A failure shows its message as the error. loading is
            // cleared on both paths because runCatching catches the exception.
            runCatching { PushClient.fetchServerState(lastStateHash) }
                .onSuccess { applyServerPayload(it) }
                .onFailure { error = it.message }
            loading = false
        }
    }

    // Adopts a bot profile as the local state. It saves the link info, replaces addresses when the
    // bot has any, and copies each non-null bot setting over the local one. It then notifies the
    // host and reconnects the push client so the new settings take effect.
    fun applyRemoteBotProfile(syncToken: String, profile: BotSyncRemoteProfile, showToast: Boolean) {
        val info = BotSyncInfo(
            syncToken,
            profile.telegramUserId,
            profile.telegramUsername,
            profile.telegramFullName,
            profile.muteTgWhenAppOnline,
        )
        botSync = info
        storage.saveBotSyncInfo(info)
        // An empty bot address list leaves the local addresses and active id untouched.
        if (profile.addresses.isNotEmpty()) {
            // Keep the local per-queue notification toggles when adopting the bot's address list.
            val notifyByQueue = addresses.associate { it.queueKey to it.notifyEnabled }
            // For example, if local queue 1.1 has notifications off and the bot sends 1.1 and 2.2,
            // the result is 1.1 off and 2.2 on. Queues new to this device default to on.
            val merged = profile.addresses.map { address ->
                address.copy(notifyEnabled = notifyByQueue[address.queueKey] ?: true)
            }
            addresses = merged
            storage.saveAddresses(merged)
            // The active address is kept if it is still in the merged list; otherwise the first
            // merged entry becomes active. merged is non-empty here, so first() cannot throw.
            if (activeId == null || merged.none { it.id == activeId }) {
                activeId = merged.first().id
                storage.activeAddressId = activeId
            }
        }
        // Each bot field that is null keeps the current local value, so a partial profile only
        // overrides what it actually carries.
        val updated = appSettings.copy(
            notifyBeforeMin = profile.notifyBeforeMin ?: appSettings.notifyBeforeMin,
            notifyBeforeOn = profile.notifyBeforeOn ?: appSettings.notifyBeforeOn,
            notifyScheduleChanges = profile.notifyScheduleChanges ?: appSettings.notifyScheduleChanges,
            notifyEmergencies = profile.notifyEmergencies ?: appSettings.notifyEmergencies,
            notifyRestorationDelay = profile.notifyRestorationDelay ?: appSettings.notifyRestorationDelay,
            quietNight = profile.quietNight ?: appSettings.quietNight,
            scheduleFormat = profile.scheduleFormat ?: appSettings.scheduleFormat,
        )
        appSettings = updated
        storage.saveSettings(updated)
        onDataChanged()
        // Reconnects after saving, so the push connection is rebuilt with the updated addresses
        // and settings.
        PushClient.reconnectNow(context)
        if (showToast) {
            Toast.makeText(
                context,
                "Синхронізовано з Telegram (" + info.displayHandle + ")",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    // Does nothing unless the bot link is active and has a non-blank token. A failed fetch is
    // dropped silently, and botSyncInProgress is cleared afterwards in every case.
    fun pullProfileFromBot(showToast: Boolean) {
        val syncToken = botSync.syncToken
        if (botSync.isLinked && syncToken.isNotBlank()) {
            scope.launch {
                botSyncInProgress = true
                runCatching { PushClient.fetchBotProfile(syncToken) }
                    .getOrNull()
                    ?.let { profile -> applyRemoteBotProfile(syncToken, profile, showToast) }
                botSyncInProgress = false
            }
        }
    }

    // The mute default is read from botSync at call time. Network errors are ignored, and nothing
    // is sent when the bot is not linked.
    fun pushLocalChangesToBot(
        list: List<SavedAddress>,
        settings: AppSettings,
        muteTgWhenAppOnline: Boolean = botSync.muteTgWhenAppOnline,
    ) {
        val syncToken = botSync.syncToken
        if (botSync.isLinked && syncToken.isNotBlank()) {
            scope.launch {
                runCatching {
                    PushClient.pushBotProfile(syncToken, list, settings, muteTgWhenAppOnline)
                }
            }
        }
    }

    // Saves the new settings, then compares them with the previous ones so each side effect fires
    // only for the fields that changed. The bot push at the end always runs.
    fun updateSettingsAndSync(settings: AppSettings) {
        val previous = appSettings
        appSettings = settings
        storage.saveSettings(settings)
        if (previous.themeMode != settings.themeMode) {
            onModeChange(AppThemeMode.fromKey(settings.themeMode))
        }
        // The live service is restarted for a shade-timer change only when the user has it
        // enabled.
        if (previous.liveShadeTimer != settings.liveShadeTimer && livePushEnabled) {
            LivePushService.ensureRunning(context)
        }
        // A change to any of these four fields reconnects the push client; changes to other
        // settings do not.
        if (previous.notifyEmergencies != settings.notifyEmergencies ||
            previous.notifyRestorationDelay != settings.notifyRestorationDelay ||
            previous.notifyScheduleChanges != settings.notifyScheduleChanges ||
            previous.customDistrict != settings.customDistrict
        ) {
            PushClient.reconnectNow(context)
        }
        pushLocalChangesToBot(addresses, settings)
    }

    // Keyed on addresses as well, so a queue key that arrives before its address exists is tried
    // again when the list changes. It stays pending until a match is found.
    LaunchedEffect(openQueueKey, addresses) {
        val key = openQueueKey ?: return@LaunchedEffect
        val target = addresses.firstOrNull { it.queueKey == key } ?: return@LaunchedEffect
        activeId = target.id
        storage.activeAddressId = target.id
        tab = 0
        onOpenQueueKeyHandled()
    }

    // Clears the dismissal when the active queue has no emergency and there is no pre-emergency.
    // preEmergency is read here but is not a key, so changes to it alone do not rerun this effect.
    LaunchedEffect(activeAddress?.queueKey, serverEmergency) {
        if (!serverEmergency.isQueueInEmergency(activeAddress?.queueKey) && preEmergency == null) {
            emergencyBannerDismissed = false
        }
    }

    // Emergency post from the last five hours; an unparsable timestamp counts as old.
    val recentEmergencyPost = remember(storedFeedPosts, activeAddress) {
        // Now is taken once per recomputation, which happens only when the feed or active address
        // changes. A post dated in the future gives negative hours and is excluded. For example, 4
        // hours old is shown, but 5 hours old is not.
        val now = Instant.now()
        storedFeedPosts.firstOrNull { post ->
            post.isEmergency &&
                runCatching { Duration.between(Instant.parse(post.timestampIso), now).toHours() }
                    .getOrDefault(99L) in 0L until 5L
        }
    }

    // Notification channels are created before the permission check, so they exist whether or not
    // permission is granted.
    LaunchedEffect(Unit) {
        NotificationHelper.ensureChannels(context)
        if (!NotificationHelper.canPost(context)) {
            onRequestNotificationPermission()
        }
    }

    // Links the bot with the entered code. On success the bot profile is adopted. If the bot has
    // no addresses yet, the device's address list and settings are pushed to it instead. On
    // failure the message is stored for the settings screen.
    LaunchedEffect(pendingBotLinkCode) {
        val token = pendingBotLinkCode ?: return@LaunchedEffect
        botLinkError = null
        runCatching { PushClient.fetchBotProfile(token) }
            .onSuccess { profile ->
                applyRemoteBotProfile(token, profile, showToast = true)
                if (profile.addresses.isEmpty()) {
                    pushLocalChangesToBot(addresses, appSettings)
                }
            }
            .onFailure { botLinkError = it.message }
        pendingBotLinkCode = null
    }

    // The observer is added once per lifecycle owner and removed on dispose. Resume and pause each
    // send a heartbeat with the matching foreground flag.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    isForeground = true
                    // Bumping the tick re-checks notification permission after the user returns
                    // from the system settings.
                    notificationsPermissionTick++
                    sendHeartbeat(inForeground = true)
                    if (!botSyncInProgress) {
                        pullProfileFromBot(showToast = false)
                    }
                    val apk = downloadedApk
                    // Finishes an update that was waiting for install permission, once the user
                    // comes back with the permission granted.
                    if (awaitingInstallPermission && apk != null && UpdateManager.canInstallPackages(context)) {
                        launchInstallerSafely(apk)
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    isForeground = false
                    sendHeartbeat(inForeground = false)
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The loop runs until the composition leaves, because LaunchedEffect cancels it inside delay.
    LaunchedEffect(Unit) {
        while (true) {
            nowKyiv = ScheduleEngine.nowKyiv()
            delay(30_000L)
        }
    }

    // This also runs at first composition, since isForeground starts true. Unlike refreshSchedules
    // it does not touch loading or error, and failures are ignored.
    LaunchedEffect(isForeground) {
        if (!isForeground) return@LaunchedEffect
        runCatching { PushClient.fetchServerState(lastStateHash) }
            .getOrNull()
            ?.let { applyServerPayload(it) }
    }

    // The check for a value above zero skips the initial value, so only real signals trigger a
    // refresh.
    LaunchedEffect(refreshSignal) {
        if (refreshSignal > 0L) {
            refreshSchedules()
        }
    }

    // Same rule as above: only counts above zero pull the bot profile.
    LaunchedEffect(syncProfileSignal) {
        if (syncProfileSignal <= 0L) return@LaunchedEffect
        pullProfileFromBot(showToast = false)
    }

    // Startup sequence: first schedules, then a heartbeat, then the bot pull, then the update
    // check. The first three only start coroutines, so they do not block the update check.
    LaunchedEffect(Unit) {
        refreshSchedules()
        sendHeartbeat(inForeground = true)
        pullProfileFromBot(showToast = false)
        runCatching { UpdateManager.checkForUpdate(context) }
            .onSuccess { update ->
                availableUpdate = update
                // Shows the dialog unless this version was dismissed. The APK is pre-downloaded
                // without opening the installer.
                if (update != null) {
                    if (update.versionCode != dismissedUpdateVersion) {
                        showUpdateDialog = true
                    }
                    startAutoDownloadUpdate(update, installWhenReady = false)
                }
            }
            .onFailure { updateError = it.message }
    }

    // The bottom bar is drawn after the animated content inside this Box, so it sits on top of
    // every screen at the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalSvitloColors.current.Bg),
    ) {
        // Slide direction follows tab order: moving to a higher index slides left. Content moves
        // only a seventh of the width, e.g. about 154 px on a 1080 px container (the offsets handed
        // to the lambdas already carry the direction's sign). The exit (380 ms)
        // finishes before the enter (420 ms). clip = false keeps the sliding content from being
        // clipped to the container bounds.
        AnimatedContent(
            targetState = tab,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                val direction = if (targetState > initialState) 1 else -1
                (slideIntoContainer(
                    towards = if (direction > 0) AnimatedContentTransitionScope.SlideDirection.Left
                    else AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 420,
                        easing = CubicBezierEasing(0.22f, 1f, 0.36f, 1f),
                    ),
                    initialOffset = { it / 7 },
                ) togetherWith slideOutOfContainer(
                    towards = if (direction > 0) AnimatedContentTransitionScope.SlideDirection.Left
                    else AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(
                        durationMillis = 380,
                        easing = CubicBezierEasing(0.22f, 1f, 0.36f, 1f),
                    ),
                    targetOffset = { it / 7 },
                )).using(SizeTransform(clip = false))
            },
            label = "mainTabAnim",
        ) { selectedTab ->
            when (selectedTab) {
                // Picking an address here saves the choice and notifies the host but does not
                // refetch; schedules for all queues are already held in the schedules map.
                0 -> QueueScreen(
                    store = storage,
                    address = activeAddress,
                    addresses = addresses,
                    schedules = schedules,
                    loading = loading,
                    error = error,
                    serverLoaded = serverLoaded,
                    serverEmergency = serverEmergency,
                    preEmergency = preEmergency,
                    recentEmergencyPost = recentEmergencyPost,
                    emergencyBannerDismissed = emergencyBannerDismissed,
                    onDismissEmergencyBanner = { emergencyBannerDismissed = true },
                    supportLinks = supportLinks,
                    appSettings = appSettings,
                    nowKyiv = nowKyiv,
                    lastSyncMs = lastSyncMs,
                    banner = banner,
                    wsConnected = wsConnected,
                    sidePadding = 16.dp,
                    onSelectAddress = { id ->
                        activeId = id
                        storage.activeAddressId = id
                        onDataChanged()
                    },
                    onOpenProfileManager = { showAddressSheet = true },
                    onRefresh = { refreshSchedules() },
                )
                // Pull-to-refresh on the feed uses the same server refresh as the queue screen.
                1 -> FeedScreen(
                    posts = storedFeedPosts,
                    activeQueueKey = activeAddress?.queueKey,
                    sidePadding = 16.dp,
                    onRefresh = { refreshSchedules() },
                )
                // Gets the same schedules map and active queue as the queue screen, plus the last
                // sync time.
                2 -> ChartScreen(
                    schedules = schedules,
                    activeQueueKey = activeAddress?.queueKey,
                    lastSyncMs = lastSyncMs,
                    sidePadding = 16.dp,
                )
                else -> SettingsScreen(
                    store = storage,
                    themeMode = mode,
                    onThemeMode = onModeChange,
                    onBackgroundOpacityChange = onBackgroundOpacityChange,
                    onEmojiPackChange = onEmojiPackChange,
                    settings = appSettings,
                    onSettingsChange = { updated -> updateSettingsAndSync(updated) },
                    addresses = addresses,
                    onAddAddress = { showAddressSheet = true },
                    supportLinks = supportLinks,
                    botInfo = botSync,
                    botSyncInProgress = botSyncInProgress,
                    botLinkError = botLinkError,
                    showBotLinkDialog = showBotLinkDialog,
                    onShowBotLinkDialogChange = { showBotLinkDialog = it },
                    onLinkBot = { code -> pendingBotLinkCode = code },
                    onSyncFromBot = { pullProfileFromBot(showToast = true) },
                    livePushServiceEnabled = livePushEnabled,
                    onLivePushEnabledChange = { on ->
                        livePushEnabled = on
                        storage.isLivePushServiceEnabled = on
                        if (on) {
                            // Channels are ensured before the service starts, so the service has a
                            // channel to post to.
                            NotificationHelper.ensureChannels(context)
                            LivePushService.ensureRunning(context)
                        } else {
                            LivePushService.stop(context)
                        }
                    },
                    testPushFromServer = testPushEnabled,
                    onTestPushFromServerChange = { on ->
                        testPushEnabled = on
                        storage.isTestPushEnabled = on
                        if (on) {
                            // Only turning test pushes on reconnects. Turning them off is just
                            // saved.
                            PushClient.reconnectNow(context)
                        }
                    },
                    hasNotificationPermission = hasNotificationsPermission,
                    onRequestNotificationPermission = {
                        onRequestNotificationPermission()
                        notificationsPermissionTick++
                    },
                    appUpdate = availableUpdate,
                    updateError = updateError,
                    updateDownloadProgress = downloadProgress,
                    downloadedApk = downloadedApk,
                    awaitingInstallPermission = awaitingInstallPermission,
                    showUpdateDialog = showUpdateDialog,
                    onDismissUpdateDialog = {
                        showUpdateDialog = false
                        dismissedUpdateVersion = availableUpdate?.versionCode
                    },
                    onDownloadUpdate = { info -> startAutoDownloadUpdate(info, installWhenReady = true) },
                    onInstallUpdate = { file -> launchInstallerSafely(file) },
                    sidePadding = 16.dp,
                )
            }
        }

        // Selecting a tab only changes tab; the AnimatedContent above picks the slide direction by
        // comparing the old and new index.
        LiquidGlassBottomBar(
            selectedTab = tab,
            onSelectTab = { selectedTab ->
                tab = selectedTab
            },
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }

    // Saving appends the address and makes it active, then pushes the new list to the bot and
    // reconnects the push client. After that it notifies the host, refreshes from the server and
    // switches to the queue tab.
    if (showAddressSheet) {
        AddAddressSheet(
            forced = addressSheetForced,
            testPushEnabled = testPushEnabled,
            onDismiss = {
                showAddressSheet = false
                addressSheetForced = false
            },
            onSaved = { address: SavedAddress ->
                val updated = addresses + address
                addresses = updated
                storage.saveAddresses(updated)
                activeId = address.id
                storage.activeAddressId = address.id
                showAddressSheet = false
                addressSheetForced = false
                pushLocalChangesToBot(updated, appSettings)
                PushClient.reconnectNow(context)
                onDataChanged()
                refreshSchedules()
                tab = 0
            },
        )
    }
}
