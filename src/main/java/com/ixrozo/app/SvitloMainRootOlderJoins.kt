/*
 * Forwards the calls of an older root, in their older forms, to the current data layer and
 * screens. The PushClient, NotificationHelper and UpdateManager extensions take the older argument
 * lists, drop or reorder arguments, and turn a missing answer into an exception. The composable
 * wrappers map the older tab parameters onto the current screens' positional arguments. Features
 * the older root has no input for are handed fixed values or empty lambdas. A null result from the
 * bot fetch below, or a failed download, comes back to the caller as a thrown exception rather
 * than a null or a Result.
 */
package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.Dp
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncRemoteProfile
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.ServerStatePayload
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.UpdateManager
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.ui.AllQueuesScreen
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.ui.DashboardScreen
import com.ixrozo.app.worker.NotificationHelper
import java.io.File
import java.time.LocalDateTime

// SvitloMainRootOlder.kt, the older root, calls the data layer and the screens by the
// names and forms it had then; each is handed to what does that job now.

/** The server state; an unchanged answer (304) gives the full state again. */
internal suspend fun PushClient.fetchServerState(lastStateHash: String?): ServerStatePayload =
    YasnoApi.fetchServerStateIfChanged(lastStateHash) ?: YasnoApi.fetchServerStateIfChanged(null)
        ?: error("Сервер не віддав стан")

/**
 * A null profile becomes an IllegalStateException from error(), so callers need a try or
 * runCatching around this call. The fixed "2.1" argument goes to pullBotSyncProfile unchanged.
 */
internal suspend fun PushClient.fetchBotProfile(syncToken: String): BotSyncRemoteProfile =
    YasnoApi.pullBotSyncProfile(syncToken, "2.1") ?: error("Бот не віддав профіль")

/**
 * Passes all four arguments on in the same order, and returns whatever pushProfileToBot returns,
 * as an expression body.
 */
internal suspend fun PushClient.pushBotProfile(
    syncToken: String,
    addresses: List<SavedAddress>,
    settings: AppSettings,
    muteTgWhenAppOnline: Boolean,
) = pushProfileToBot(syncToken, addresses, settings, muteTgWhenAppOnline)

/**
 * The inner call has three arguments, so it reaches a different sendHeartbeat, not this
 * four-argument extension, and does not recurse. Storage comes before context there, and model is
 * not passed on.
 */
internal suspend fun PushClient.sendHeartbeat(context: Context, storage: Storage, model: String, isOpen: Boolean) =
    sendHeartbeat(storage, context, isOpen)

/**
 * Only the context is needed. Channel creation itself happens entirely in createChannels.
 */
internal fun NotificationHelper.ensureChannels(context: Context) = createChannels(context)

/**
 * The context is ignored. The zero-argument call resolves to the other checkForUpdate, and its
 * nullable result is returned as is.
 */
internal suspend fun UpdateManager.checkForUpdate(context: Context): AppUpdateInfo? = checkForUpdate()

/**
 * Unpacks the update info into its URL and version code. getOrThrow turns a failed Result into the
 * thrown exception, so a successful call always yields a File.
 */
internal suspend fun UpdateManager.downloadApk(context: Context, info: AppUpdateInfo, onProgress: (Int) -> Unit): File =
    downloadApk(context, info.apkUrl, info.versionCode, onProgress).getOrThrow()

/** The dashboard tab as the older root feeds it. */
@Composable
internal fun QueueScreen(
    store: Storage,
    address: SavedAddress?,
    addresses: List<SavedAddress>,
    schedules: Map<String, QueueSchedule>,
    loading: Boolean,
    error: String?,
    serverLoaded: Boolean,
    serverEmergency: ServerEmergencyState,
    preEmergency: PreEmergencyState?,
    recentEmergencyPost: FeedPost?,
    emergencyBannerDismissed: Boolean,
    onDismissEmergencyBanner: () -> Unit,
    supportLinks: SupportLinks,
    appSettings: AppSettings,
    nowKyiv: LocalDateTime,
    lastSyncMs: Long,
    banner: IncomingPushBanner?,
    wsConnected: Boolean,
    sidePadding: Dp,
    onSelectAddress: (String) -> Unit,
    onOpenProfileManager: () -> Unit,
    onRefresh: () -> Unit,
) {
    // With no selected address the key is null. The schedule lookup below is then skipped, and the
    // dashboard gets a null schedule.
    val queueKey = address?.queueKey
    // The emergency check is made with the possibly null key. What a null key yields is decided by
    // isQueueInEmergency.
    val inEmergency = serverEmergency.isQueueInEmergency(queueKey)
    // The emergency banner shows only when this queue is in emergency, the banner was not
    // dismissed, and the pre-emergency schedules hold this key. The == true also makes a null
    // preEmergency give false. For example, inEmergency true but dismissed true gives false. The
    // online flag is wsConnected || serverLoaded, so either one is enough. Picking an address
    // passes only its id to onSelectAddress. Both profile callbacks open the profile manager.
    // Banner dismissal goes straight to PushClient. The update, format and light-interval
    // callbacks do nothing, so changes made there are not kept.
    DashboardScreen(
        addresses, address, queueKey?.let { schedules[it] }, AppThemeMode.fromKey(appSettings.themeMode), {},
        inEmergency && !emergencyBannerDismissed && preEmergency?.schedules?.containsKey(queueKey) == true,
        preEmergency?.date.orEmpty(), onDismissEmergencyBanner, inEmergency, serverEmergency.attentionText,
        recentEmergencyPost, banner, true, wsConnected || serverLoaded, null, null, false, "", nowKyiv, lastSyncMs,
        loading, error.orEmpty(), { picked: SavedAddress -> onSelectAddress(picked.id) }, onOpenProfileManager,
        onOpenProfileManager, {}, { PushClient.dismissBanner() }, onRefresh, {}, { _: AppUpdateInfo -> }, {}, {}, {},
        appSettings.scheduleFormat, { _: String -> }, appSettings.showLightIntervals, { _: Boolean -> },
        currentComposer, 0, 0, 0, 0,
    )
}

/** The feed tab as the older root feeds it. */
@Composable
internal fun FeedScreen(posts: List<FeedPost>, activeQueueKey: String?, sidePadding: Dp, onRefresh: () -> Unit) =
    com.ixrozo.app.ui.FeedScreen(posts, false, onRefresh, {}, currentComposer, 0)

/** The all-queues tab as the older root feeds it. */
@Composable
internal fun ChartScreen(schedules: Map<String, QueueSchedule>, activeQueueKey: String?, lastSyncMs: Long, sidePadding: Dp) =
    AllQueuesScreen(schedules, activeQueueKey, com.ixrozo.app.data.ScheduleEngine.nowKyiv(), {}, currentComposer, 0)

/** The settings tab as the older root feeds it; it keeps its addresses in [store]. */
@Composable
internal fun SettingsScreen(
    store: Storage,
    themeMode: AppThemeMode,
    onThemeMode: (AppThemeMode) -> Unit,
    onBackgroundOpacityChange: (Int) -> Unit,
    onEmojiPackChange: (String) -> Unit,
    settings: AppSettings,
    onSettingsChange: (AppSettings) -> Unit,
    addresses: List<SavedAddress>,
    onAddAddress: () -> Unit,
    supportLinks: SupportLinks,
    botInfo: BotSyncInfo,
    botSyncInProgress: Boolean,
    botLinkError: String?,
    showBotLinkDialog: Boolean,
    onShowBotLinkDialogChange: (Boolean) -> Unit,
    onLinkBot: (String) -> Unit,
    onSyncFromBot: () -> Unit,
    livePushServiceEnabled: Boolean,
    onLivePushEnabledChange: (Boolean) -> Unit,
    testPushFromServer: Boolean,
    onTestPushFromServerChange: (Boolean) -> Unit,
    hasNotificationPermission: Boolean,
    onRequestNotificationPermission: () -> Unit,
    appUpdate: AppUpdateInfo?,
    updateError: String?,
    updateDownloadProgress: Int?,
    downloadedApk: File?,
    awaitingInstallPermission: Boolean,
    showUpdateDialog: Boolean,
    onDismissUpdateDialog: () -> Unit,
    onDownloadUpdate: (AppUpdateInfo) -> Unit,
    onInstallUpdate: (File) -> Unit,
    sidePadding: Dp,
) = com.ixrozo.app.ui.SettingsScreen(
    addresses, store.getActiveAddressId(), settings, supportLinks, botInfo, botSyncInProgress, "", true,
    livePushServiceEnabled, testPushFromServer, 0, appUpdate, updateDownloadProgress, downloadedApk?.exists() == true,
    false, updateError.orEmpty(),
    { picked -> store.setActiveAddressId(picked.id) },
    { target -> store.saveAddresses(addresses.map { if (it.id == target.id) it.copy(notifyEnabled = !it.notifyEnabled) else it }) },
    onAddAddress,
    { target, label -> store.saveAddresses(addresses.map { if (it.id == target.id) it.copy(label = label) else it }) },
    { target -> store.saveAddresses(addresses.filter { it.id != target.id }) },
    onSettingsChange, { onShowBotLinkDialogChange(true) }, onLinkBot, onSyncFromBot, {}, {},
    onLivePushEnabledChange, onTestPushFromServerChange, {}, onRequestNotificationPermission,
    { info -> downloadedApk?.takeIf { it.exists() }?.let(onInstallUpdate) ?: onDownloadUpdate(info) }, {}, {}, {},
    currentComposer, 0, 0, 0, 0,
)

/** The add-address sheet under the names the older root gives its flags. */
@Composable
internal fun AddAddressSheet(forced: Boolean, testPushEnabled: Boolean, onDismiss: () -> Unit, onSaved: (SavedAddress) -> Unit) =
    com.ixrozo.app.ui.AddAddressSheet(forced, testPushEnabled, onDismiss, onSaved)
