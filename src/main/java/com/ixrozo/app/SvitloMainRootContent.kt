/*
 * Renders the body of a tabbed screen: it picks one of four screens by the target tab index and
 * connects each screen's callbacks to shared state holders. Each call first reads the states it
 * needs. It then works out whether a pre-emergency plan replaces the active queue's schedule, and
 * then enters one branch. In every branch, callbacks are cached in the composer's slot table: a
 * callback object is built on first composition or when one of its listed inputs changes, and the
 * stored object is reused otherwise. The callbacks receive the same MutableState holders that this
 * content reads, so any write to those holders recomposes it. Every startReplaceGroup is paired
 * with an endReplaceGroup, and the order of groups and changed checks inside a branch must stay
 * the same between compositions.
 */
package com.ixrozo.app

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.YasnoApi
import com.ixrozo.app.ui.AllQueuesScreen
import com.ixrozo.app.ui.AppThemeMode
import com.ixrozo.app.ui.DashboardScreen
import com.ixrozo.app.ui.DismissPushBannerAction
import com.ixrozo.app.ui.FeedScreen
import com.ixrozo.app.ui.SettingsScreen
import com.ixrozo.app.ui.SingleValueAction
import java.io.File
import java.time.LocalDateTime
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.CoroutineScope

/**
 * Holds two kinds of input. Plain values are fixed at construction: the active address, theme,
 * storage, context, scope and the outer callbacks. Live state holders are read during composition.
 * The active address comes from activeAddress, not from activeAddrIdDelegate, so a different
 * address reaches this content only through a new instance. The class has the shape of an
 * AnimatedContent content lambda, taking the scope, the target tab index, the Composer and an int
 * of changed flags.
 */
class SvitloMainRootContent(
	private val activeAddress: SavedAddress?,
	private val themeMode: AppThemeMode,
	private val storage: Storage,
	private val onThemeModeChanged: (AppThemeMode) -> Unit,
	private val context: Context,
	private val scope: CoroutineScope,
	private val recentEmergencyPost: FeedPost?,
	private val hasNotifPerm: Boolean,
	private val onWidgetsChanged: () -> Unit,
	private val onRequestNotifPerm: () -> Unit,
	private val onShareText: (String) -> Unit,
	private val onOpenUrl: (String) -> Unit,
	private val serverEmergencyDelegate: MutableState<ServerEmergencyState>,
	private val showPreEmergencyDelegate: MutableState<Boolean>,
	private val preEmergencyDelegate: MutableState<PreEmergencyState?>,
	private val schedulesDelegate: MutableState<Map<String, QueueSchedule>>,
	private val addressesDelegate: MutableState<List<SavedAddress>>,
	private val settingsDelegate: MutableState<AppSettings>,
	private val liveServiceEnabledDelegate: MutableState<Boolean>,
	private val botSyncDelegate: MutableState<BotSyncInfo>,
	private val incomingPushDelegate: MutableState<IncomingPushBanner?>,
	private val isPushOnlineDelegate: MutableState<Boolean>,
	private val isServerReachableDelegate: MutableState<Boolean>,
	private val updateAvailableDelegate: MutableState<AppUpdateInfo?>,
	private val updateProgressDelegate: MutableState<Int?>,
	private val readyApkFileDelegate: MutableState<File?>,
	private val migrationNoticeDelegate: MutableState<String>,
	private val nowKyivDelegate: MutableState<LocalDateTime>,
	private val lastSyncMsDelegate: MutableLongState,
	private val isRefreshingDelegate: MutableState<Boolean>,
	private val errorBannerDelegate: MutableState<String>,
	private val activeAddrIdDelegate: MutableState<String?>,
	private val autoStartGeoInSheetDelegate: MutableState<Boolean>,
	private val showAddSheetDelegate: MutableState<Boolean>,
	private val lastStateHashDelegate: MutableState<String?>,
	private val supportLinksDelegate: MutableState<SupportLinks>,
	private val feedPostsDelegate: MutableState<List<FeedPost>>,
	private val pendingInstallAfterPermDelegate: MutableState<Boolean>,
	private val currentTabDelegate: MutableIntState,
	private val isFeedRefreshingDelegate: MutableState<Boolean>,
	private val isSyncBusyDelegate: MutableState<Boolean>,
	private val pendingSyncCodeDelegate: MutableState<String>,
	private val testPushEnabledDelegate: MutableState<Boolean>,
	private val resumeTickDelegate: MutableIntState,
	private val isCheckingUpdateDelegate: MutableState<Boolean>,
	private val updateStatusMessageDelegate: MutableState<String>,
	private val pendingSyncTokenDelegate: MutableState<String?>
) : Function4<AnimatedContentScope, Int, Composer, Int, Unit> {
	// Content of the tab container: 0 dashboard, 1 feed, 2 all queues, 3 settings.
	override fun invoke(
		animatedContentScope: AnimatedContentScope,
		targetState: Int,
		composer: Composer,
		changedFlags: Int
	) {
		// Read once and shared by every branch. When it is null, isPreEmergencyActive is false and
		// activeSchedule is null.
		val addr = activeAddress
		val serverEmergency = serverEmergencyDelegate.value
		// isQueueInEmergency is given the queue key, or null when no address is active. Its answer
		// gates both the pre-emergency plan and emergencyTime on the dashboard.
		val isQEmergencyFlag = serverEmergency.isQueueInEmergency(addr?.queueKey)
		// Reading these holders here subscribes this content to them, so a change to any holder
		// read above the when recomposes it, whichever tab is shown.
		val hasLivePreEmergency by showPreEmergencyDelegate
		val livePreEmergency by preEmergencyDelegate
		// All five conditions must hold: the active queue is flagged, showing is on, a plan
		// exists, an address is active, and the plan has an entry for that queue. For example,
		// queue key A flagged while the plan lists only B and C gives false, so the regular
		// schedule is kept. The !! runs only after the null checks to its left.
		val isPreEmergencyActive = isQEmergencyFlag && hasLivePreEmergency && livePreEmergency != null && addr != null && livePreEmergency!!.schedules.containsKey(
			addr.queueKey
		)
		val baseSchedules by schedulesDelegate
		// While the pre-emergency plan is shown, its schedule replaces the regular one for the active queue.
		val activeSchedule = if (isPreEmergencyActive) {
			// These !! calls cannot throw, because isPreEmergencyActive already proved that
			// livePreEmergency and addr are non-null.
			val pre = livePreEmergency!!
			// containsKey proved the key is present. The elvis covers a lookup that still yields
			// null.
			val schedStr = pre.schedules[addr!!.queueKey] ?: ""
			val daySchedule = YasnoApi.parsePreEmergencyDay(pre.date, schedStr)
			// Wraps the parsed day as a QueueSchedule for the active queue, with the fourth
			// argument null and the plan's date last. The dashboard therefore receives the same
			// type in both cases.
			QueueSchedule(
				addr.queueKey,
				addr.dsoId,
				daySchedule,
				null,
				pre.date
			)
		} else {
			// Regular path: the schedule map's entry for the active queue. It is null if the map
			// has no such key or no address is active.
			addr?.let { baseSchedules[it.queueKey] }
		}
		val savedAddresses by addressesDelegate
		val posts by feedPostsDelegate
		val now by nowKyivDelegate
		val updateInfo by updateAvailableDelegate
		val downloadProgressPercent by updateProgressDelegate
		val readyApk by readyApkFileDelegate
		val isServerReachable by isServerReachableDelegate
		val isPushOnline by isPushOnlineDelegate
		val supportLinks by supportLinksDelegate
		val settings by settingsDelegate
		// Each branch opens its own replace group, so the remembered callbacks of one tab never
		// take the slots of another. Switching tabs replaces the group instead of reusing its
		// slots.
		when (targetState) {
			0 -> {
				composer.startReplaceGroup(735283718)
				val addresses = savedAddresses
				composer.startReplaceGroup(735288260)
				// Kotlin's infix or on Booleans evaluates both sides, so every changed and
				// changedInstance call runs on every composition. The composer keeps each compared
				// value in a slot, and skipping one would shift the slots after it. changed
				// compares by equality; changedInstance compares by identity.
				val themeDeps = composer.changed(themeMode) or composer.changedInstance(storage) or
					composer.changed(onThemeModeChanged) or composer.changedInstance(context) or
					composer.changedInstance(scope)
				// On first composition this returns Composer.Empty, and a new callback is built
				// and stored. Later compositions reuse the stored object unless an input checked
				// above changed. Every group below follows this pattern.
				var toggleThemeValue = composer.rememberedValue()
				if (themeDeps || toggleThemeValue === Composer.Empty) {
					toggleThemeValue = ThemeCycleAction(
						themeMode,
						context,
						settingsDelegate,
						storage,
						onThemeModeChanged,
						liveServiceEnabledDelegate,
						addressesDelegate,
						scope,
						botSyncDelegate
					)
					composer.updateRememberedValue(toggleThemeValue)
				}
				// The slot gives back Any?. The unchecked cast holds because this group has only
				// ever stored a callback of this shape.
				val onToggleTheme = toggleThemeValue as () -> Unit
				composer.endReplaceGroup()
				// The plan's date is shown whenever the active queue is flagged, even when
				// isPreEmergencyActive is false. With no flag, or no plan, an empty string is
				// passed.
				val emergencyTime = if (isQEmergencyFlag) {
					livePreEmergency?.date ?: ""
				} else {
					""
				}
				composer.startReplaceGroup(735309921)
				var hidePreEmergencyValue = composer.rememberedValue()
				// No inputs are checked, so this callback is built once for the life of the group
				// and keeps the showPreEmergencyDelegate holder it captured. The same holds for
				// every group here that tests only Composer.Empty.
				if (hidePreEmergencyValue === Composer.Empty) {
					hidePreEmergencyValue = StateUpdateAction(showPreEmergencyDelegate, 1)
					composer.updateRememberedValue(hidePreEmergencyValue)
				}
				val onHidePreEmergency = hidePreEmergencyValue as () -> Unit
				composer.endReplaceGroup()
				val serverAlert = serverEmergencyDelegate.value.attentionText
				val incomingPush = incomingPushDelegate.value
				// True if either flag is true. For example, push offline and server reachable
				// still gives true; only both false gives false.
				val isAppOnline = isPushOnline || isServerReachable
				val selApkVersion = updateInfo
				val progressPercent = downloadProgressPercent
				// The file must still exist on disk. A null holder value or a deleted file both
				// give false.
				val isApkReady = readyApk?.exists() == true
				val latestBanner = migrationNoticeDelegate.value
				val nowTime = now
				// longValue reads the MutableLongState without boxing the timestamp.
				val lastSync = lastSyncMsDelegate.longValue
				val isRefreshing = isRefreshingDelegate.value
				val error = errorBannerDelegate.value
				composer.startReplaceGroup(735338529)
				// AddressPickAction is built here with 1 as its last argument. The settings tab
				// builds the same class with 0 in a separate group, so the two never share a slot.
				val selectDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var selectAddressValue = composer.rememberedValue()
				if (selectDeps || selectAddressValue === Composer.Empty) {
					selectAddressValue = AddressPickAction(
						storage,
						context,
						onWidgetsChanged,
						activeAddrIdDelegate,
						scope,
						liveServiceEnabledDelegate,
						1
					)
					composer.updateRememberedValue(selectAddressValue)
				}
				val onSelectAddress = selectAddressValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735350160)
				var openAddSheetValue = composer.rememberedValue()
				if (openAddSheetValue === Composer.Empty) {
					// The dashboard gets two sheet callbacks from the same class, built with 2 and
					// 3 over the same two holders. The settings tab builds a third one with 1.
					openAddSheetValue = AddSheetVisibilityAction(autoStartGeoInSheetDelegate, showAddSheetDelegate, 2)
					composer.updateRememberedValue(openAddSheetValue)
				}
				val onOpenAddSheet = openAddSheetValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735355247)
				var openAddSheetGeoValue = composer.rememberedValue()
				if (openAddSheetGeoValue === Composer.Empty) {
					openAddSheetGeoValue = AddSheetVisibilityAction(autoStartGeoInSheetDelegate, showAddSheetDelegate, 3)
					composer.updateRememberedValue(openAddSheetGeoValue)
				}
				val onOpenAddSheetGeo = openAddSheetGeoValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735362487)
				var themeActionValue = composer.rememberedValue()
				if (themeActionValue === Composer.Empty) {
					// Built once with 1 and no inputs. It is passed to DashboardScreen in the
					// position right after onRequestNotifPerm.
					themeActionValue = DismissPushBannerAction(1)
					composer.updateRememberedValue(themeActionValue)
				}
				val onThemeAction = themeActionValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735364654)
				// This refresh callback gets the dashboard's isRefreshingDelegate along with the
				// schedule, emergency, links, address, pre-emergency, feed and sync-time holders
				// listed below. The feed tab builds a different class over nearly the same
				// holders.
				val refreshDeps = composer.changedInstance(scope) or composer.changedInstance(storage) or
					composer.changed(onWidgetsChanged) or composer.changedInstance(context)
				var refreshValue = composer.rememberedValue()
				if (refreshDeps || refreshValue === Composer.Empty) {
					refreshValue = ScheduleRefreshAction(
						context,
						scope,
						isRefreshingDelegate,
						errorBannerDelegate,
						lastStateHashDelegate,
						isServerReachableDelegate,
						storage,
						onWidgetsChanged,
						schedulesDelegate,
						lastSyncMsDelegate,
						serverEmergencyDelegate,
						supportLinksDelegate,
						addressesDelegate,
						activeAddrIdDelegate,
						showPreEmergencyDelegate,
						preEmergencyDelegate,
						feedPostsDelegate
					)
					composer.updateRememberedValue(refreshValue)
				}
				val onRefresh = refreshValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735370578)
				// changed(addr) compares by equality, so an equal address from a new instance
				// keeps the old callback. The callback gets schedulesDelegate, not the
				// activeSchedule computed above, so it is not handed the pre-emergency
				// replacement.
				val shareDeps = composer.changed(addr) or composer.changed(onShareText)
				var shareValue = composer.rememberedValue()
				if (shareDeps || shareValue === Composer.Empty) {
					shareValue = ShareTodayScheduleAction(addr, onShareText, schedulesDelegate, 1)
					composer.updateRememberedValue(shareValue)
				}
				val onShare = shareValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735372705)
				val installDeps = composer.changedInstance(context) or composer.changedInstance(scope)
				var installValue = composer.rememberedValue()
				if (installDeps || installValue === Composer.Empty) {
					// The dashboard's update callback is built with 1 and the settings tab's
					// download callback with 0. Both share the APK file, progress and
					// pending-install holders.
					installValue = UpdateAutoDownloadCallback(
						context,
						scope,
						readyApkFileDelegate,
						updateProgressDelegate,
						pendingInstallAfterPermDelegate,
						1
					)
					composer.updateRememberedValue(installValue)
				}
				val onUpdateAction = installValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735376171)
				var switchTabValue = composer.rememberedValue()
				if (switchTabValue === Composer.Empty) {
					// Built once with index 2, which is the all-queues branch of this when,
					// together with the currentTabDelegate holder.
					switchTabValue = TabSelectAction(2, currentTabDelegate)
					composer.updateRememberedValue(switchTabValue)
				}
				val onOpenQueues = switchTabValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735378016)
				val supportLinkDeps = composer.changed(onOpenUrl)
				var supportLinkValue = composer.rememberedValue()
				if (supportLinkDeps || supportLinkValue === Composer.Empty) {
					// The two link callbacks share onOpenUrl and supportLinksDelegate and differ
					// only in the 0 or 1 argument. Only onOpenUrl is checked, so a change to the
					// links does not rebuild them; they hold the links holder, not a copy of its
					// value.
					supportLinkValue = DonateLinkAction(onOpenUrl, supportLinksDelegate, 0)
					composer.updateRememberedValue(supportLinkValue)
				}
				val onOpenSupportLink = supportLinkValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735380510)
				val otherLinkDeps = composer.changed(onOpenUrl)
				var otherLinkValue = composer.rememberedValue()
				if (otherLinkDeps || otherLinkValue === Composer.Empty) {
					otherLinkValue = DonateLinkAction(onOpenUrl, supportLinksDelegate, 1)
					composer.updateRememberedValue(otherLinkValue)
				}
				val onOpenOtherLink = otherLinkValue as () -> Unit
				composer.endReplaceGroup()
				val scheduleFormat = settings.scheduleFormat
				composer.startReplaceGroup(735385264)
				val formatDeps = composer.changedInstance(storage) or composer.changed(onThemeModeChanged) or
					composer.changedInstance(context) or composer.changedInstance(scope)
				var formatValue = composer.rememberedValue()
				if (formatDeps || formatValue === Composer.Empty) {
					// The schedule-format and light-interval callbacks are the same class, built
					// with 0 and 2 from identical inputs. The settings tab builds a general one
					// from a different argument list.
					formatValue = SettingsChangeCallback(
						settingsDelegate,
						storage,
						onThemeModeChanged,
						context,
						liveServiceEnabledDelegate,
						addressesDelegate,
						scope,
						botSyncDelegate,
						0
					)
					composer.updateRememberedValue(formatValue)
				}
				val onScheduleFormatChanged = formatValue as (Any?) -> Unit
				composer.endReplaceGroup()
				val showLightIntervals = settings.showLightIntervals
				composer.startReplaceGroup(735392944)
				val intervalsDeps = composer.changedInstance(storage) or composer.changed(onThemeModeChanged) or
					composer.changedInstance(context) or composer.changedInstance(scope)
				var intervalsValue = composer.rememberedValue()
				if (intervalsDeps || intervalsValue === Composer.Empty) {
					intervalsValue = SettingsChangeCallback(
						settingsDelegate,
						storage,
						onThemeModeChanged,
						context,
						liveServiceEnabledDelegate,
						addressesDelegate,
						scope,
						botSyncDelegate,
						2
					)
					composer.updateRememberedValue(intervalsValue)
				}
				val onShowLightIntervalsChanged = intervalsValue as (Any?) -> Unit
				composer.endReplaceGroup()
				// activeSchedule and isPreEmergencyActive come from the same computation. When the
				// plan is active, the dashboard therefore receives the replaced schedule and the
				// true flag together.
				DashboardScreen(
					addresses,
					activeAddress,
					activeSchedule,
					themeMode,
					onToggleTheme,
					isPreEmergencyActive,
					emergencyTime,
					onHidePreEmergency,
					isQEmergencyFlag,
					serverAlert,
					recentEmergencyPost,
					incomingPush,
					hasNotifPerm,
					isAppOnline,
					selApkVersion,
					progressPercent,
					isApkReady,
					latestBanner,
					nowTime,
					lastSync,
					isRefreshing,
					error,
					onSelectAddress,
					onOpenAddSheet,
					onOpenAddSheetGeo,
					onRequestNotifPerm,
					onThemeAction,
					onRefresh,
					onShare,
					onUpdateAction,
					onOpenQueues,
					onOpenSupportLink,
					onOpenOtherLink,
					scheduleFormat,
					onScheduleFormatChanged,
					showLightIntervals,
					onShowLightIntervalsChanged,
					composer,
					12582912,
					0,
					1600512,
					6
				)
				// Closes the dashboard group. Each nested group was already closed after its
				// callback was read.
				composer.endReplaceGroup()
			}
			1 -> {
				composer.startReplaceGroup(735398202)
				val feedPosts = posts
				val isFeedRefreshing = isFeedRefreshingDelegate.value
				composer.startReplaceGroup(735402314)
				val refreshDeps = composer.changedInstance(scope) or composer.changedInstance(storage) or
					composer.changed(onWidgetsChanged)
				var refreshValue = composer.rememberedValue()
				if (refreshDeps || refreshValue === Composer.Empty) {
					// The feed gets its own refresh class with isFeedRefreshingDelegate, so the
					// feed and the dashboard each report refreshing through a separate flag.
					// Unlike the dashboard refresh, context is not among its inputs.
					refreshValue = SvitloRefreshLauncher(
						isFeedRefreshingDelegate,
						isServerReachableDelegate,
						errorBannerDelegate,
						lastStateHashDelegate,
						schedulesDelegate,
						serverEmergencyDelegate,
						supportLinksDelegate,
						addressesDelegate,
						activeAddrIdDelegate,
						showPreEmergencyDelegate,
						preEmergencyDelegate,
						feedPostsDelegate,
						lastSyncMsDelegate,
						storage,
						onWidgetsChanged,
						scope
					)
					composer.updateRememberedValue(refreshValue)
				}
				val onRefreshFeed = refreshValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735404105)
				val openDeps = composer.changed(onOpenUrl)
				var openValue = composer.rememberedValue()
				if (openDeps || openValue === Composer.Empty) {
					// Rebuilt only when onOpenUrl changes. The 0 is passed through as given.
					openValue = TelegramLinkOpener(0, onOpenUrl)
					composer.updateRememberedValue(openValue)
				}
				val onOpenChannel = openValue as () -> Unit
				composer.endReplaceGroup()
				FeedScreen(feedPosts, isFeedRefreshing, onRefreshFeed, onOpenChannel, composer, 0)
				composer.endReplaceGroup()
			}
			2 -> {
				composer.startReplaceGroup(735408590)
				// This list uses baseSchedules, so an active pre-emergency plan changes only the
				// dashboard, not this screen.
				val schedules = baseSchedules
				// Null when no address is active.
				val queueKey = addr?.queueKey
				val nowTime = now
				composer.startReplaceGroup(735414772)
				val selectDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var selectValue = composer.rememberedValue()
				if (selectDeps || selectValue === Composer.Empty) {
					// QueuePickAction receives currentTabDelegate along with the addresses, active
					// id, settings and bot-sync holders. Unlike AddressPickAction, it is not given
					// liveServiceEnabledDelegate.
					selectValue = QueuePickAction(
						storage,
						context,
						onWidgetsChanged,
						addressesDelegate,
						activeAddrIdDelegate,
						settingsDelegate,
						scope,
						botSyncDelegate,
						currentTabDelegate
					)
					composer.updateRememberedValue(selectValue)
				}
				val onSelectQueue = selectValue as (Any?) -> Unit
				composer.endReplaceGroup()
				AllQueuesScreen(schedules, queueKey, nowTime, onSelectQueue, composer, 0)
				composer.endReplaceGroup()
			}
			3 -> {
				composer.startReplaceGroup(735471080)
				val addresses = savedAddresses
				// Null when no address is active. The settings screen gets only the id, not the
				// address.
				val activeId = addr?.id
				val appSettings = settings
				val links = supportLinks
				val botSync = botSyncDelegate.value
				val isSyncBusy = isSyncBusyDelegate.value
				val pendingSyncCode = pendingSyncCodeDelegate.value
				val isAppOnline = isPushOnline || isServerReachable
				val liveServiceEnabled = liveServiceEnabledDelegate.value
				val testPushEnabled = testPushEnabledDelegate.value
				// intValue reads the MutableIntState without boxing. Because it is read here,
				// every change to the tick recomposes this content.
				val resumeTick = resumeTickDelegate.intValue
				val selApkVersion = updateInfo
				val progressPercent = downloadProgressPercent
				val isApkReady = readyApk?.exists() == true
				val isCheckingUpdate = isCheckingUpdateDelegate.value
				val updateStatusMessage = updateStatusMessageDelegate.value
				composer.startReplaceGroup(735491233)
				val selectDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var selectValue = composer.rememberedValue()
				if (selectDeps || selectValue === Composer.Empty) {
					// The same class as the dashboard's address callback, built with 0 in its own
					// group.
					selectValue = AddressPickAction(
						storage,
						context,
						onWidgetsChanged,
						activeAddrIdDelegate,
						scope,
						liveServiceEnabledDelegate,
						0
					)
					composer.updateRememberedValue(selectValue)
				}
				val onSelectAddress = selectValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735503467)
				val addressesDeps = composer.changedInstance(storage) or composer.changedInstance(context)
				var addressesValue = composer.rememberedValue()
				if (addressesDeps || addressesValue === Composer.Empty) {
					// SettingsSwitchAction is built three times in this branch, with 0, 1 and 2,
					// over the addresses, live-service and test-push holders. Each one is rebuilt
					// only when storage or context changes.
					addressesValue = SettingsSwitchAction(storage, context, addressesDelegate, 0)
					composer.updateRememberedValue(addressesValue)
				}
				val onUpdateAddresses = addressesValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735523344)
				var openAddSheetValue = composer.rememberedValue()
				if (openAddSheetValue === Composer.Empty) {
					openAddSheetValue = AddSheetVisibilityAction(autoStartGeoInSheetDelegate, showAddSheetDelegate, 1)
					composer.updateRememberedValue(openAddSheetValue)
				}
				val onOpenAddSheet = openAddSheetValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735528729)
				val renameDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changed(onWidgetsChanged)
				var renameValue = composer.rememberedValue()
				if (renameDeps || renameValue === Composer.Empty) {
					// Rebuilt when storage, scope or onWidgetsChanged changes. Context is not
					// among its inputs.
					renameValue = AddressRenameHandler(
						storage,
						onWidgetsChanged,
						addressesDelegate,
						settingsDelegate,
						scope,
						botSyncDelegate
					)
					composer.updateRememberedValue(renameValue)
				}
				// The only two-argument callback in this file. Both arguments arrive as Any?, and
				// the cast is unchecked.
				val onRenameAddress = renameValue as (Any?, Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735543566)
				val deleteDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var deleteValue = composer.rememberedValue()
				if (deleteDeps || deleteValue === Composer.Empty) {
					// Receives both the address list and the active-id holders, together with the
					// settings and bot-sync holders.
					deleteValue = AddressDeleteHandler(
						context,
						addressesDelegate,
						activeAddrIdDelegate,
						settingsDelegate,
						botSyncDelegate,
						storage,
						onWidgetsChanged,
						scope
					)
					composer.updateRememberedValue(deleteValue)
				}
				val onDeleteAddress = deleteValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735565412)
				val settingsDeps = composer.changedInstance(storage) or composer.changed(onThemeModeChanged) or
					composer.changedInstance(context) or composer.changedInstance(scope)
				var settingsValue = composer.rememberedValue()
				if (settingsDeps || settingsValue === Composer.Empty) {
					// This SettingsChangeCallback is built from a different argument list than the
					// two on the dashboard: storage comes first and there is no trailing int.
					settingsValue = SettingsChangeCallback(
						storage,
						onThemeModeChanged,
						context,
						settingsDelegate,
						liveServiceEnabledDelegate,
						addressesDelegate,
						scope,
						botSyncDelegate
					)
					composer.updateRememberedValue(settingsValue)
				}
				val onSettingsChanged = settingsValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735569133)
				val startSyncDeps = composer.changedInstance(scope) or composer.changedInstance(storage) or
					composer.changed(onOpenUrl) or composer.changedInstance(context)
				var startSyncValue = composer.rememberedValue()
				if (startSyncDeps || startSyncValue === Composer.Empty) {
					// BotLinkOrTestGroupAction is built twice in this branch from unrelated
					// argument lists. Here it gets the sync-busy, pending-token and pending-code
					// holders; further down it is built again for the reset callback.
					startSyncValue = BotLinkOrTestGroupAction(
						scope,
						isSyncBusyDelegate,
						storage,
						onOpenUrl,
						pendingSyncTokenDelegate,
						pendingSyncCodeDelegate,
						context
					)
					composer.updateRememberedValue(startSyncValue)
				}
				val onStartBotSync = startSyncValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735603748)
				val applySyncDeps = composer.changedInstance(scope) or composer.changedInstance(storage) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var applySyncValue = composer.rememberedValue()
				if (applySyncDeps || applySyncValue === Composer.Empty) {
					// This callback and the sync-now callback below take the same holders in a
					// different order. Both include isSyncBusyDelegate, which the start-sync
					// callback also receives.
					applySyncValue = SyncCodeLinkAction(
						context,
						isSyncBusyDelegate,
						addressesDelegate,
						botSyncDelegate,
						settingsDelegate,
						activeAddrIdDelegate,
						storage,
						onWidgetsChanged,
						scope
					)
					composer.updateRememberedValue(applySyncValue)
				}
				val onApplyBotSync = applySyncValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735662849)
				val refreshSyncDeps = composer.changedInstance(scope) or composer.changedInstance(context) or
					composer.changedInstance(storage) or composer.changed(onWidgetsChanged)
				var refreshSyncValue = composer.rememberedValue()
				if (refreshSyncDeps || refreshSyncValue === Composer.Empty) {
					refreshSyncValue = BotSyncNowAction(
						context,
						botSyncDelegate,
						isSyncBusyDelegate,
						addressesDelegate,
						settingsDelegate,
						activeAddrIdDelegate,
						storage,
						onWidgetsChanged,
						scope
					)
					composer.updateRememberedValue(refreshSyncValue)
				}
				val onRefreshBotSync = refreshSyncValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735665939)
				val botSettingDeps = composer.changedInstance(storage) or composer.changedInstance(scope)
				var botSettingValue = composer.rememberedValue()
				if (botSettingDeps || botSettingValue === Composer.Empty) {
					// Depends only on storage and scope, and receives the bot-sync, addresses and
					// settings holders.
					botSettingValue = SingleValueAction(
						storage,
						botSyncDelegate,
						addressesDelegate,
						settingsDelegate,
						scope
					)
					composer.updateRememberedValue(botSettingValue)
				}
				val onBotSyncSetting = botSettingValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735676363)
				val unlinkDeps = composer.changedInstance(storage) or composer.changedInstance(scope) or
					composer.changedInstance(context)
				var unlinkValue = composer.rememberedValue()
				if (unlinkDeps || unlinkValue === Composer.Empty) {
					// Of all the state holders, only botSyncDelegate is given to UnlinkBotAction.
					unlinkValue = UnlinkBotAction(storage, scope, context, botSyncDelegate)
					composer.updateRememberedValue(unlinkValue)
				}
				val onUnlinkBot = unlinkValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735690498)
				val liveServiceDeps = composer.changedInstance(storage) or composer.changedInstance(context)
				var liveServiceValue = composer.rememberedValue()
				if (liveServiceDeps || liveServiceValue === Composer.Empty) {
					liveServiceValue = SettingsSwitchAction(storage, context, liveServiceEnabledDelegate, 1)
					composer.updateRememberedValue(liveServiceValue)
				}
				val onLiveServiceToggle = liveServiceValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735700226)
				val testPushDeps = composer.changedInstance(storage) or composer.changedInstance(context)
				var testPushValue = composer.rememberedValue()
				if (testPushDeps || testPushValue === Composer.Empty) {
					testPushValue = SettingsSwitchAction(storage, context, testPushEnabledDelegate, 2)
					composer.updateRememberedValue(testPushValue)
				}
				val onTestPushToggle = testPushValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735709145)
				val resetDeps = composer.changedInstance(storage) or composer.changedInstance(context) or
					composer.changedInstance(scope) or composer.changed(onWidgetsChanged)
				var resetValue = composer.rememberedValue()
				if (resetDeps || resetValue === Composer.Empty) {
					// The reset callback reuses the class from the start-sync group, this time
					// with the address, active-id and tab holders.
					resetValue = BotLinkOrTestGroupAction(
						storage,
						context,
						onWidgetsChanged,
						addressesDelegate,
						activeAddrIdDelegate,
						scope,
						currentTabDelegate
					)
					composer.updateRememberedValue(resetValue)
				}
				val onResetData = resetValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735757313)
				val downloadDeps = composer.changedInstance(context) or composer.changedInstance(scope)
				var downloadValue = composer.rememberedValue()
				if (downloadDeps || downloadValue === Composer.Empty) {
					downloadValue = UpdateAutoDownloadCallback(
						context,
						scope,
						readyApkFileDelegate,
						updateProgressDelegate,
						pendingInstallAfterPermDelegate,
						0
					)
					composer.updateRememberedValue(downloadValue)
				}
				val onDownloadUpdate = downloadValue as (Any?) -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735760920)
				val checkDeps = composer.changedInstance(scope) or composer.changedInstance(context)
				var checkValue = composer.rememberedValue()
				if (checkDeps || checkValue === Composer.Empty) {
					// UpdateCheckOrQueueVerifyLauncher is built twice from unrelated argument
					// lists. This one gets the update-check holders; the next one gets
					// migrationNoticeDelegate plus the address, settings and bot-sync holders.
					checkValue = UpdateCheckOrQueueVerifyLauncher(
						scope,
						isCheckingUpdateDelegate,
						updateAvailableDelegate,
						context,
						readyApkFileDelegate,
						updateProgressDelegate,
						pendingInstallAfterPermDelegate,
						updateStatusMessageDelegate
					)
					composer.updateRememberedValue(checkValue)
				}
				val onCheckUpdate = checkValue as () -> Unit
				composer.endReplaceGroup()
				composer.startReplaceGroup(735763256)
				val migrationDeps = composer.changedInstance(scope) or composer.changedInstance(storage) or
					composer.changedInstance(context) or composer.changed(onWidgetsChanged)
				var migrationValue = composer.rememberedValue()
				if (migrationDeps || migrationValue === Composer.Empty) {
					migrationValue = UpdateCheckOrQueueVerifyLauncher(
						context,
						addressesDelegate,
						migrationNoticeDelegate,
						settingsDelegate,
						botSyncDelegate,
						storage,
						onWidgetsChanged,
						scope
					)
					composer.updateRememberedValue(migrationValue)
				}
				val onRunMigration = migrationValue as () -> Unit
				composer.endReplaceGroup()
				// onRequestNotifPerm and onOpenUrl reach the settings screen straight from the
				// constructor, with no remembered wrapper.
				SettingsScreen(
					addresses,
					activeId,
					appSettings,
					links,
					botSync,
					isSyncBusy,
					pendingSyncCode,
					isAppOnline,
					liveServiceEnabled,
					testPushEnabled,
					resumeTick,
					selApkVersion,
					progressPercent,
					isApkReady,
					isCheckingUpdate,
					updateStatusMessage,
					onSelectAddress,
					onUpdateAddresses,
					onOpenAddSheet,
					onRenameAddress,
					onDeleteAddress,
					onSettingsChanged,
					onStartBotSync,
					onApplyBotSync,
					onRefreshBotSync,
					onBotSyncSetting,
					onUnlinkBot,
					onLiveServiceToggle,
					onTestPushToggle,
					onResetData,
					onRequestNotifPerm,
					onDownloadUpdate,
					onCheckUpdate,
					onRunMigration,
					onOpenUrl,
					composer,
					0,
					100663296,
					0,
					0
				)
				composer.endReplaceGroup()
			}
			else -> {
				// Any other target index opens and closes an empty group, so nothing is drawn
				// while the group sequence stays balanced.
				composer.startReplaceGroup(1333928649)
				composer.endReplaceGroup()
			}
		}
	}
}
