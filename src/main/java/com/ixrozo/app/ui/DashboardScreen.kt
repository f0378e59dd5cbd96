/*
 * Builds the dashboard tab in Jetpack Compose, with most composables written directly against the
 * Composer: each opens a restart group through restartable, runs its body, and registers a restart
 * function that rebuilds it from the same arguments. DashboardScreen works out the current time,
 * the live status and the state of the address status dialog, then hands everything to the
 * pull-to-refresh list. The list's rows are emitted by DashboardRows in a fixed, keyed order. The
 * cards read the palette from LocalSvitloColors and report taps through callbacks. Small function
 * classes carry the actions: copying an address before opening a link, and the grid, dial and bar
 * handlers that share one inspected-hour MutableState.
 */
@file:Suppress("UNCHECKED_CAST")

package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.HourglassTop
import androidx.compose.material.icons.rounded.PowerOff
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AddressStatusResult
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.PowerMode
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.TimeSlot
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A compiled composable's frame: a restart group around the body, whose scope re-runs the
 * composable through its restart class (one of the Lambda and Content classes).
 */
internal fun Composer.restartable(key: Int, restart: () -> Any, body: @Composable () -> Unit) {
    // startRestartGroup must be paired with endRestartGroup on the same composer. Everything the
    // body reads between them is recorded against this group, so only this group re-runs when that
    // state changes.
    val c = startRestartGroup(key)
    // The body has to run inside the open group. If it ran before startRestartGroup or after
    // endRestartGroup, its reads would belong to the caller's group instead.
    c.call(body)
    // endRestartGroup returns null when the group needs no restart scope. The safe call then skips
    // updateScope, so restart() is only built when a scope exists. The object restart() returns
    // must be usable as a (Composer, Int) -> Unit, because that is the type the scope replays.
    c.endRestartGroup()?.updateScope(restart() as (Composer, Int) -> Unit)
}

/**
 * A compiled composable lambda (one class serving every arity) as the composable function type a
 * slot wants; a plain cast would check the arity against its first Function interface and fail.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> composableOf(block: Any): T = block as T

/**
 * Dashboard tab. The root hands in plain values and callbacks; the screen keeps its own UI state
 * (day tab, the address status check) and shows the cards in a pull-to-refresh list.
 */
fun DashboardScreen(
    addresses: List<SavedAddress>,
    activeAddress: SavedAddress?,
    schedule: QueueSchedule?,
    themeMode: AppThemeMode,
    onCycleThemeMode: () -> Unit,
    preEmergencyActive: Boolean,
    preEmergencyDate: String,
    onTogglePreEmergency: () -> Unit,
    isOfficialEmergency: Boolean,
    serverAttentionText: String,
    recentEmergencyPost: FeedPost?,
    incomingPush: IncomingPushBanner?,
    hasNotificationPermission: Boolean,
    isLiveConnected: Boolean,
    updateAvailable: AppUpdateInfo?,
    updateProgress: Int?,
    updateReadyToInstall: Boolean,
    migrationNotice: String,
    nowKyiv: LocalDateTime?,
    lastSyncMs: Long,
    isRefreshing: Boolean,
    errorMessage: String,
    onSelectAddress: (SavedAddress) -> Unit,
    onAddAddressClick: () -> Unit,
    onGeoQuickStart: () -> Unit,
    onRequestNotifPermission: () -> Unit,
    onDismissPushBanner: () -> Unit,
    onRefresh: () -> Unit,
    onShareSchedule: () -> Unit,
    onInstallUpdate: (AppUpdateInfo) -> Unit,
    onOpenFeedTab: () -> Unit,
    onOpenMonobank: () -> Unit,
    onOpenPrivat24: () -> Unit,
    scheduleFormat: String,
    onChangeScheduleFormat: (String) -> Unit,
    showLightIntervals: Boolean,
    onToggleShowLightIntervals: (Boolean) -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
) = composer.restartable(-1466416390, {
    // The restart lambda captures every parameter and all four changed masks, so a recomposition
    // replays the screen with the same inputs. A parameter added to DashboardScreen has to be
    // threaded through this call as well.
    DashboardScreenRestartContent(addresses, activeAddress, schedule, themeMode, onCycleThemeMode, preEmergencyActive, preEmergencyDate, onTogglePreEmergency, isOfficialEmergency, serverAttentionText, recentEmergencyPost, incomingPush, hasNotificationPermission, isLiveConnected, updateAvailable, updateProgress, updateReadyToInstall, migrationNotice, nowKyiv, lastSyncMs, isRefreshing, errorMessage, onSelectAddress, onAddAddressClick, onGeoQuickStart, onRequestNotifPermission, onDismissPushBanner, onRefresh, onShareSchedule, onInstallUpdate, onOpenFeedTab, onOpenMonobank, onOpenPrivat24, scheduleFormat, onChangeScheduleFormat, showLightIntervals, onToggleShowLightIntervals, changed, changed1, changed2, changed3)
}) {
    // Both composition locals are read once here and passed down into the rows, so the list items
    // do not each look them up.
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // The coroutine scope is tied to this composable's place in the composition and is cancelled
    // when the screen leaves it. The status check action launches into it.
    val scope = rememberCoroutineScope()
    // The caller may pass no time. Example: with nowKyiv null, ScheduleEngine.nowKyiv() supplies
    // it, so the clock text and the live status always have a time to work from.
    val now = nowKyiv ?: ScheduleEngine.nowKyiv()
    // rememberSaveable keeps the chosen day across configuration changes. 0 is the "today" pill
    // and 1 the "tomorrow" pill, as DashboardRows compares them.
    val selectedDayTab = rememberSaveable { mutableIntStateOf(0) }
    // The live dot's alpha fades from 1 to 0.3 over 900 ms and back, forever. The cast gives the
    // exact state type that DashboardRows stores.
    val liveDotAlpha = rememberInfiniteTransition(label = "liveDot").animateFloat(
        1f, 0.3f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "liveDotAlpha",
    ) as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>
    // Without an active address no status is computed. DashboardRows reads the status only in its
    // address branch, and computes it there if it is still null.
    val liveStatus = if (activeAddress != null) ScheduleEngine.computeLiveStatus(schedule, now) else null
    // Address status check: the dialog is open while statusDialogOpen holds, the request runs while
    // statusChecking holds.
    val statusDialogOpen = remember { mutableStateOf(false) }
    // The two flags are independent: the dialog can stay open after the request has finished,
    // showing either a result or an error.
    val statusChecking = remember { mutableStateOf(false) }
    val statusError = remember { mutableStateOf<String?>(null) }
    // These hold the last outcome of a check. They stay in place while the dialog is closed and
    // reopened, until the action writes new values.
    val statusResult = remember { mutableStateOf<AddressStatusResult?>(null) }
    // Keying on activeAddress rebuilds the action when the address changes, so a later check uses
    // the new address together with the same four states.
    val triggerCheck = remember(activeAddress, scope) {
        AddressStatusCheckAction(activeAddress, scope, statusDialogOpen, statusChecking, statusError, statusResult)
    }
    // isRefreshing drives the pull indicator, and a pull gesture calls onRefresh. The same
    // callback also reaches the header row inside the list.
    PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        // The list content is created and invoked with the box scope and the current composer. The
        // clock text is preformatted, for example 14:05:09. The tomorrow pill's flag is true only
        // when the schedule has a tomorrow entry.
        DashboardPullToRefreshContent(
            lastSyncMs, context, liveDotAlpha, selectedDayTab, haptic, updateAvailable, recentEmergencyPost,
            incomingPush, liveStatus, schedule, activeAddress, themeMode, updateProgress,
            now.format(DateTimeFormatter.ofPattern("HH:mm:ss")), serverAttentionText, migrationNotice, errorMessage,
            preEmergencyDate, scheduleFormat, now, addresses, onCycleThemeMode, onShareSchedule, onRefresh,
            onRequestNotifPermission, onDismissPushBanner, onOpenFeedTab, onGeoQuickStart, onAddAddressClick,
            triggerCheck, onTogglePreEmergency, onOpenMonobank, onOpenPrivat24, onInstallUpdate, onSelectAddress,
            onChangeScheduleFormat, onToggleShowLightIntervals, isLiveConnected, isRefreshing,
            hasNotificationPermission, isOfficialEmergency, updateReadyToInstall, preEmergencyActive,
            schedule?.tomorrow != null, showLightIntervals,
        ).invoke(this, currentComposer, 0)
    }
    // The dialog needs both an open flag and an address. If the address goes away, the dialog
    // disappears even though statusDialogOpen keeps its value.
    if (statusDialogOpen.value && activeAddress != null) {
        // Retry runs the same triggerCheck that opened the dialog. Dismiss only clears the open
        // flag and leaves the result and error as they are.
        AddressStatusCheckDialog(
            activeAddress, statusChecking.value, statusResult.value, statusError.value, triggerCheck,
            { statusDialogOpen.value = false }, currentComposer, 0,
        )
    }
}

/** The dashboard rows, in screen order; DashboardPullToRefreshContent remembers one per set of values. */
class DashboardRows(
    val lastSyncMs: Long,
    val context: Context,
    val liveDotAlpha: InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>,
    val selectedDayTab: MutableIntState,
    val haptic: HapticFeedback,
    val updateAvailable: AppUpdateInfo?,
    val recentEmergencyPost: FeedPost?,
    val incomingPush: IncomingPushBanner?,
    val liveStatus: LivePowerStatus?,
    val schedule: QueueSchedule?,
    val activeAddress: SavedAddress?,
    val themeMode: AppThemeMode,
    val updateProgress: Int?,
    val serverAttentionText: String,
    val migrationNotice: String,
    val errorMessage: String,
    val liveClockText: String,
    val preEmergencyDate: String,
    val scheduleFormat: String,
    val nowKyiv: LocalDateTime,
    val addresses: List<SavedAddress>,
    val onCycleThemeMode: () -> Unit,
    val onShareSchedule: () -> Unit,
    val onRefresh: () -> Unit,
    val onRequestNotifPermission: () -> Unit,
    val onDismissPushBanner: () -> Unit,
    val onOpenFeedTab: () -> Unit,
    val onGeoQuickStart: () -> Unit,
    val onAddAddressClick: () -> Unit,
    val triggerAddressStatusCheck: () -> Unit,
    val onTogglePreEmergency: () -> Unit,
    val onOpenMonobank: () -> Unit,
    val onOpenPrivat24: () -> Unit,
    val onInstallUpdate: (AppUpdateInfo) -> Unit,
    val onSelectAddress: (SavedAddress) -> Unit,
    val onChangeScheduleFormat: (String) -> Unit,
    val onToggleShowLightIntervals: (Boolean) -> Unit,
    val isOfficialEmergency: Boolean,
    val isLiveConnected: Boolean,
    val isRefreshing: Boolean,
    val hasNotificationPermission: Boolean,
    val updateReadyToInstall: Boolean,
    val preEmergencyActive: Boolean,
    val hasTomorrowSchedule: Boolean,
    val showLightIntervals: Boolean,
) : (LazyListScope) -> Unit {
    // Rows are added in screen order. Each key is a fixed string, so the lazy list keeps an item's
    // state while rows above it come and go. Keys must stay unique within the list, because
    // LazyColumn rejects duplicate keys.
    override fun invoke(list: LazyListScope) {
        // The header is always the first row, whatever the other inputs are.
        list.item(key = "header") {
            DashboardHeaderItem(
                isLiveConnected, liveClockText, liveDotAlpha, haptic, onCycleThemeMode, activeAddress, schedule,
                onShareSchedule, onRefresh, isRefreshing, themeMode,
            )(this)
        }
        // An error made only of whitespace counts as blank and shows no card.
        if (errorMessage.isNotBlank()) {
            list.item(key = "error") { NoticeCard(errorMessage, LocalSvitloColors.current.RedSoft, LocalSvitloColors.current.RedBorder) }
        }
        // The local copy gives the item lambda a non-null value to capture.
        val push = incomingPush
        if (push != null) {
            list.item(key = "push") { PushBannerCard(push, onDismissPushBanner) }
        }
        val post = recentEmergencyPost
        // The placard shows for an official emergency even without a post, and for a post even
        // without an official emergency.
        if (isOfficialEmergency || post != null) {
            list.item(key = "emergency") {
                CompactEmergencyPlacard(isOfficialEmergency, post, serverAttentionText, onOpenFeedTab, currentComposer, 0)
            }
        }
        // The update card appears only while update info exists. Progress and the ready flag only
        // change how it looks.
        val update = updateAvailable
        if (update != null) {
            list.item(key = "update") {
                DashCard { UpdateAndStatusContent(update, updateProgress, updateReadyToInstall, onInstallUpdate).invoke(currentComposer, 0) }
            }
        }
        if (migrationNotice.isNotBlank()) {
            // An automatic queue update is good news (green); any other notice is a warning.
            val kind = if (migrationNotice.contains("оновлено")) 0 else 2
            list.item(key = "migration") { MigrationNoticeActions(migrationNotice, kind).invoke(this, currentComposer, 0) }
        }
        val address = activeAddress
        // With no address, only onboarding and the support card follow the header and the notices.
        // The chips, hero, tabs and day rows are skipped entirely.
        if (address == null) {
            list.item(key = "onboarding") { OnboardingCardItem(onGeoQuickStart, onAddAddressClick, 0).invoke(this, currentComposer, 0) }
        } else {
            // The permission prompt is only shown once an address exists.
            if (!hasNotificationPermission) {
                list.item(key = "notifPerm") { NotifPermissionCard(onRequestNotifPermission) }
            }
            list.item(key = "chips") { DashboardScreenContent(addresses, address, haptic, onSelectAddress, onAddAddressClick)() }
            // The status passed in by DashboardScreen is used when present. Otherwise it is
            // computed here from the same schedule and time.
            val live = liveStatus ?: ScheduleEngine.computeLiveStatus(schedule, nowKyiv)
            list.item(key = "hero") {
                HeroAddressItem(address, live, lastSyncMs, preEmergencyActive, preEmergencyDate, triggerAddressStatusCheck)(this)
            }
            list.item(key = "dayTabs") {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Reading intValue inside the row's content ties this row to the selected tab,
                    // so switching tabs recomposes the pills.
                    val tab = selectedDayTab.intValue
                    // The "today" pill is never highlighted. remember is keyed only on haptic,
                    // because selectedDayTab is itself remembered and does not change identity.
                    DayTabPill("Сьогодні", tab == 0, false, remember(haptic) { HapticIndexSelectionAction(haptic, selectedDayTab, 0) }, Modifier.weight(1f))
                    // The "tomorrow" pill carries the dot when a tomorrow schedule is published.
                    // Tapping it selects index 1.
                    DayTabPill("Завтра", tab == 1, hasTomorrowSchedule, remember(haptic) { HapticIndexSelectionAction(haptic, selectedDayTab, 1) }, Modifier.weight(1f))
                }
            }
            // DayTabContent receives the tab state itself rather than its value, so it can read
            // the current index when it composes.
            list.item(key = "day") {
                DayTabContent(
                    selectedDayTab, schedule, address, nowKyiv, scheduleFormat, onChangeScheduleFormat, showLightIntervals,
                    onToggleShowLightIntervals, isOfficialEmergency, preEmergencyDate, preEmergencyActive, onTogglePreEmergency,
                )(this)
            }
        }
        // The support card is the last row in both branches. It uses the same OnboardingCardItem
        // as the onboarding row, with id 1 instead of 0.
        list.item(key = "support") { OnboardingCardItem(onOpenMonobank, onOpenPrivat24, 1).invoke(this, currentComposer, 0) }
    }
}

/** The cards' common frame. */
@Composable
internal fun DashCard(modifier: Modifier = Modifier, border: Color = LocalSvitloColors.current.Border, content: @Composable () -> Unit) {
    // The caller's modifier comes first and fillMaxWidth is appended after it, so every card spans
    // the width. The corners are 20 dp and the 1 dp border uses the given colour.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = LocalSvitloColors.current.Card,
        border = BorderStroke(1.dp, border),
        content = content,
    )
}

/**
 * A flat notice that takes its background and border colours from the caller. The error row uses
 * it with the red pair.
 */
@Composable
private fun NoticeCard(text: String, background: Color, border: Color) {
    Surface(Modifier.fillMaxWidth(), RoundedCornerShape(13.dp), background, border = BorderStroke(1.dp, border)) {
        Text(text, Modifier.padding(12.dp), color = LocalSvitloColors.current.TextPrimary, fontSize = 12.5.sp)
    }
}

/**
 * A push banner that stays until onDismiss removes it from the inputs.
 */
@Composable
private fun PushBannerCard(push: IncomingPushBanner, onDismiss: () -> Unit) {
    val c = LocalSvitloColors.current
    // An urgent push gets the red border. Any other push gets the accent colour at 45% alpha.
    DashCard(border = if (push.urgent) c.RedBorder else c.Accent.copy(alpha = 0.45f)) {
        Row(Modifier.padding(start = 14.dp, top = 10.dp, bottom = 12.dp), verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f).padding(top = 4.dp)) {
                Text(push.title, color = c.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // A blank body drops both the text and its spacer, so the title sits alone.
                if (push.body.isNotBlank()) {
                    Spacer(Modifier.height(3.dp))
                    Text(push.body, color = c.TextSecondary, fontSize = 12.5.sp, lineHeight = 17.sp)
                }
            }
            IconButton(onClick = onDismiss) { Icon(Icons.Rounded.Close, "Закрити", tint = c.TextMuted) }
        }
    }
}

/**
 * The whole surface is the click target, so a tap anywhere on the card asks for the permission.
 */
@Composable
private fun NotifPermissionCard(onRequest: () -> Unit) {
    val c = LocalSvitloColors.current
    Surface(onClick = onRequest, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(13.dp), color = c.AmberSoft, border = BorderStroke(1.dp, c.Amber.copy(alpha = 0.4f))) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Warning, null, Modifier.size(16.dp), c.Amber)
            Spacer(Modifier.width(8.dp))
            Text("Сповіщення вимкнені — натисніть, щоб дозволити", color = c.TextPrimary, fontSize = 12.5.sp)
        }
    }
}

/** Emergency placard: tap to expand; the expanded layout links to the feed. */
fun CompactEmergencyPlacard(isOfficial: Boolean, post: FeedPost?, attentionText: String, onOpenFeedTab: () -> Unit, composer: Composer, changed: Int) =
    composer.restartable(-1329118064, { SharedRestartContent(isOfficial, post ?: FeedPost(0, "", "", "", true), attentionText, onOpenFeedTab, changed) }) {
        // The placard starts collapsed, and its open state survives configuration changes.
        val expanded = rememberSaveable { mutableStateOf(false) }
        // The dot pulses every 700 ms, faster than the 900 ms live dot in the header.
        val dotAlpha = rememberInfiniteTransition(label = "emergencyDot").animateFloat(
            1f, 0.3f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "emergencyDotAlpha",
        ) as InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>
        // Server attention text wins over the post. Example: a blank attention text with a post
        // saying "X" shows "X". With no text and no post, the body is empty.
        val body = attentionText.ifBlank { post?.text.orEmpty() }
        val c = LocalSvitloColors.current
        // Each tap flips expanded, which the content lambda reads to choose between the compact
        // and expanded layouts.
        Surface(
            onClick = { expanded.value = !expanded.value },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = c.EmergencyBg,
            border = BorderStroke(1.dp, c.RedBorder),
        ) { CompactEmergencyPlacardContent(expanded, isOfficial, dotAlpha, body, onOpenFeedTab)() }
    }

/** Hero card of the active address: mode badge, countdown, progress and the status check. */
@Composable
fun HeroStatusCard(
    activeAddress: SavedAddress,
    liveStatus: LivePowerStatus,
    lastSyncMs: Long,
    preEmergencyActive: Boolean,
    preEmergencyDate: String?,
    onRetrySync: () -> Unit,
) = DashboardParts.HeroStatusCard(activeAddress, liveStatus, lastSyncMs, preEmergencyActive, preEmergencyDate.orEmpty(), onRetrySync, currentComposer, 0)

@Composable
private fun HeroStatusCardBody(address: SavedAddress, live: LivePowerStatus, lastSyncMs: Long, preEmergencyActive: Boolean, preEmergencyDate: String, onClick: () -> Unit) {
    val c = LocalSvitloColors.current
    // The branch order sets the priority: pre-emergency beats every mode. Example:
    // preEmergencyActive with LIGHT_ON gives amber with the hourglass. Any mode not listed falls
    // to the waiting state.
    val (accent, icon, text) = when {
        preEmergencyActive -> Triple(c.Amber, Icons.Rounded.HourglassTop, "Графік до екстрених")
        live.mode == PowerMode.LIGHT_ON -> Triple(c.GreenBright, Icons.Rounded.Bolt, "Світло є")
        live.mode == PowerMode.SWITCHING_OFF -> Triple(c.Amber, Icons.Rounded.Warning, "Жовта зона")
        live.mode == PowerMode.LIGHT_OFF -> Triple(c.RedBright, Icons.Rounded.PowerOff, "Світла немає")
        live.mode == PowerMode.EMERGENCY -> Triple(c.RedBright, Icons.Rounded.Warning, "Екстрені відключення")
        else -> Triple(c.TextSecondary, Icons.Rounded.HourglassTop, "Очікуємо графік")
    }
    // The accent colour animates over 400 ms, but the border below uses the raw accent and
    // switches at once.
    val accentColor = animateColorAsState(accent, tween(400), label = "heroAccent")
    // Progress is clamped before it animates. Example: 1.3 becomes 1 and −0.2 becomes 0, so the
    // bar never overshoots.
    val progress = animateFloatAsState(live.progress.coerceIn(0f, 1f), tween(600), label = "heroProgress")
    // A zero or negative sync time means no sync has happened yet. Otherwise the epoch
    // milliseconds are shown as HH:mm in the Kyiv zone.
    val syncLabel = if (lastSyncMs > 0) {
        "Оновлено " + DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(lastSyncMs).atZone(ScheduleEngine.KYIV_ZONE))
    } else "Ще не оновлено"
    DashCard(border = accent.copy(alpha = 0.35f)) {
        // The two tints are the accent at 22% and 14% alpha, and they follow the raw accent rather
        // than the animated one.
        HeroStatusCardContent(
            accent.copy(alpha = 0.22f), accent.copy(alpha = 0.14f), icon, text, accentColor, address, live,
            preEmergencyActive, preEmergencyDate, progress, onClick, syncLabel,
        )()
    }
}

/**
 * A pill for the day tabs that forwards to the DashboardParts version with the current composer.
 */
@Composable
fun DayTabPill(label: String, selected: Boolean, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) =
    DashboardParts.DayTabPill(label, selected, highlighted, onClick, modifier, currentComposer, 0)

@Composable
private fun DayTabPillBody(label: String, selected: Boolean, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val c = LocalSvitloColors.current
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(13.dp),
        color = if (selected) c.Accent else c.Card,
        border = BorderStroke(1.dp, if (selected) c.Accent else c.Border),
    ) {
        Row(Modifier.padding(vertical = 10.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = if (selected) c.OnAccent else c.TextPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            // The dot marks a day whose schedule is already published.
            if (highlighted) {
                Spacer(Modifier.width(6.dp))
                // The dot switches to OnAccent on a selected pill, so it stays visible against the
                // accent fill.
                Box(Modifier.size(6.dp).background(if (selected) c.OnAccent else c.GreenBright, CircleShape))
            }
        }
    }
}

/** One day's schedule card; its column is DashboardScreenKt$DayScheduleCard$4. */
@Composable
fun DayScheduleCard(
    activeAddress: SavedAddress,
    data: DaySchedule?,
    isToday: Boolean,
    nowKyiv: LocalDateTime,
    scheduleFormat: String,
    onChangeFormat: (String) -> Unit,
    showLightIntervals: Boolean,
    onToggleShowLight: (Boolean) -> Unit,
    isPreEmergencyDay: Boolean,
    preEmergencyShown: Boolean,
    preEmergencyDate: String,
    onTogglePreEmergency: () -> Unit,
) = DayScheduleCard(
    activeAddress, data, isToday, nowKyiv, scheduleFormat, onChangeFormat, showLightIntervals, onToggleShowLight,
    isPreEmergencyDay, preEmergencyShown, preEmergencyDate, onTogglePreEmergency, currentComposer, 0, 0,
)

/**
 * The JVM name keeps this overload apart from the composable one above, which calls it with
 * changed masks of 0.
 */
@JvmName("DayScheduleCardCompiled")
fun DayScheduleCard(
    activeAddress: SavedAddress,
    data: DaySchedule?,
    isToday: Boolean,
    nowKyiv: LocalDateTime,
    scheduleFormat: String,
    onChangeFormat: (String) -> Unit,
    showLightIntervals: Boolean,
    onToggleShowLight: (Boolean) -> Unit,
    isPreEmergencyDay: Boolean,
    preEmergencyShown: Boolean,
    preEmergencyDate: String?,
    onTogglePreEmergency: () -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
) = composer.restartable(1939542338, {
    // The restart lambda passes the nullable date through as it is. The body below turns null into
    // an empty string.
    DayScheduleCardContent(activeAddress, data, isToday, nowKyiv, scheduleFormat, onChangeFormat, showLightIntervals, onToggleShowLight, isPreEmergencyDay, preEmergencyShown, preEmergencyDate, onTogglePreEmergency, changed, changed1)
}) {
    val haptic = LocalHapticFeedback.current
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // The inspected hour belongs to the shown day: a new day starts with none.
    val inspectedHour = remember(data) { mutableStateOf<Int?>(null) }
    DashCard {
        // A null preEmergencyDate reaches the body as an empty string.
        DayScheduleCardBody(
            isPreEmergencyDay, preEmergencyShown, haptic, onTogglePreEmergency, data, scheduleFormat, nowKyiv,
            showLightIntervals, isToday, preEmergencyDate.orEmpty(), onChangeFormat, inspectedHour, activeAddress,
            clipboard, context, onToggleShowLight,
        ).invoke(currentComposer, 0)
    }
}

/**
 * A label with an optional value under it. A null detail shows only the label and drops the
 * spacer.
 */
@Composable
private fun SummaryBadgeBody(label: String, detail: String?, color: Color, background: Color, border: Color, modifier: Modifier) {
    Column(
        modifier
            .background(background, RoundedCornerShape(12.dp))
            .border(1.dp, border, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 9.dp),
    ) {
        Text(label, color = LocalSvitloColors.current.TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        if (detail != null) {
            Spacer(Modifier.height(2.dp))
            Text(detail, color = color, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/**
 * This wrapper adds the restart group, so a replay reruns the body with the same six values.
 */
fun SummaryBadge(label: String, detail: String?, color: Color, background: Color, border: Color, modifier: Modifier, composer: Composer, changed: Int) =
    composer.restartable(-1025546424, { SummaryBadgeContent(label, detail, color, background, border, modifier, changed) }) {
        SummaryBadgeBody(label, detail, color, background, border, modifier)
    }

/**
 * onClick is accepted as Function0<*> and cast to () -> Unit for the restart content. The body
 * calls it and ignores any result.
 */
fun CompactSegmentChip(text: String, selected: Boolean, onClick: Function0<*>, composer: Composer, changed: Int) =
    composer.restartable(1202447283, { SelectableChipContent(text, selected, onClick as () -> Unit, changed, 0) }) {
        val c = LocalSvitloColors.current
        // A selected chip is elevated and bordered. An unselected one is transparent with no
        // border, so only its text shows.
        Surface(
            onClick = { onClick() },
            shape = RoundedCornerShape(9.dp),
            color = if (selected) c.CardElevated else Color.Transparent,
            border = if (selected) BorderStroke(1.dp, c.Border) else null,
        ) {
            Text(
                text, Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                color = if (selected) c.TextPrimary else c.TextMuted, fontSize = 11.5.sp, fontWeight = FontWeight.Bold,
            )
        }
    }

/** A pill of the filter rows (feed, all queues): the label is drawn by pillLabelContent id 0. */
fun FilterPill(text: String, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.restartable(-2118416003, { SelectableChipContent(text, selected, onClick, changed, 1) }) {
        // The 99 dp corner radius exceeds half the pill's height, so the ends come out fully
        // round.
        val c = LocalSvitloColors.current
        Surface(
            onClick = onClick,
            shape = RoundedCornerShape(99.dp),
            color = if (selected) c.AccentSoft else c.Card,
            border = BorderStroke(1.dp, if (selected) c.Accent.copy(alpha = 0.6f) else c.Border),
            content = pillLabelContent(text, selected, 0),
        )
    }

/** One interval of the day list: time span, duration and state (past, now, yellow zone, next). */
fun ChronoIntervalRow(slot: TimeSlot, isCurrent: Boolean, isYellow: Boolean, isPast: Boolean, isNext: Boolean, composer: Composer, changed: Int) =
    composer.restartable(-1519047519, { ChronoIntervalRowContent(slot, isCurrent, isYellow, isPast, isNext, changed) }) {
        val c = LocalSvitloColors.current
        // Yellow beats outage. Example: a slot that is both yellow and an outage is tinted amber,
        // not red.
        val tint = when {
            isYellow -> c.Amber
            slot.isOutage -> c.RedBright
            else -> c.GreenBright
        }
        // Only the current slot gets the 12% tinted background. The others stay transparent.
        Row(
            Modifier
                .fillMaxWidth()
                .background(if (isCurrent) tint.copy(alpha = 0.12f) else Color.Transparent, RoundedCornerShape(10.dp))
                .padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Past slots dim the dot to 35% of the tint, while future slots keep full colour.
            Box(Modifier.size(8.dp).background(if (isPast) tint.copy(alpha = 0.35f) else tint, CircleShape))
            Spacer(Modifier.width(10.dp))
            // The monospace font keeps the time spans aligned from row to row.
            Text(
                "${ScheduleEngine.formatMinutes(slot.startMin)} – ${ScheduleEngine.formatMinutes(slot.endMin)}",
                Modifier.weight(1f),
                color = if (isPast) c.TextMuted else c.TextPrimary,
                fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace,
            )
            // The label precedence is yellow, then current, then next, then outage or light.
            // Example: a current yellow slot reads as yellow zone, not now.
            val state = when {
                isYellow -> "жовта зона"
                isCurrent -> "зараз"
                isNext -> "далі"
                else -> if (slot.isOutage) "без світла" else "зі світлом"
            }
            // The state label takes the tint only for the current and next slots. The others use
            // secondary text.
            Text(
                "$state · ${ScheduleEngine.formatDurationHours(slot.durationMinutes)}",
                color = if (isCurrent || isNext) tint else c.TextSecondary, fontSize = 11.5.sp,
            )
        }
    }

/** 24-hour bar: outages drawn by DashboardCanvasDraw 0; a tap or drag picks an hour. */
@Composable
private fun TimelineCanvas(schedule: DaySchedule, showNow: Boolean, nowMin: Int, hour: Int?, onSelectHour: Function1<Int, Any?>, dial: Boolean) {
    // A 24-hour view drawn either as a 40 dp bar or as a square dial. The caller chooses with the
    // dial flag.
    val palette = LocalSvitloColors.current
    // The reveal progress starts at 0 and is kept across recompositions.
    val reveal = remember { Animatable(0f) }
    // Keying on schedule and dial restarts the reveal for a new day or a new shape. The dial and
    // the bar use different reveal routines.
    LaunchedEffect(schedule, dial) { if (dial) DialRevealAnimation(reveal).reveal() else animateReveal(reveal) }
    // The now marker pulses between 0.35 and 1 alpha over 1100 ms each way.
    val pulse = rememberInfiniteTransition(label = "nowPulse").animateFloat(
        0.35f, 1f, infiniteRepeatable(tween(1100), RepeatMode.Reverse), label = "nowPulseAlpha",
    ) as InfiniteTransition.TransitionAnimationState<Float, *>
    // The detectors take an (Int) -> Unit, so the caller's Function1 returning Any? is wrapped and
    // its result dropped.
    val onHour: (Int) -> Unit = { onSelectHour(it) }
    // The dial draws from the half-hour zone mask of the schedule. The bar draws its outage
    // intervals.
    val draw = if (dial) {
        DashboardCanvasDraw(reveal, hour, ScheduleEngine.halfHourZoneMask(schedule), palette, showNow, nowMin, pulse)
    } else {
        DashboardCanvasDraw(reveal, palette, schedule.outageIntervals, hour, showNow, nowMin, pulse)
    }
    // The dial is square and uses one hour-tap detector. The bar is 40 dp high and installs
    // separate tap and drag handlers, so a drag keeps picking hours as it moves.
    val modifier = if (dial) {
        Modifier.fillMaxWidth().aspectRatio(1f).pointerInput(Unit) { HourTapDetector(onHour).detect(this) }
    } else {
        Modifier.fillMaxWidth().height(40.dp)
            .pointerInput(Unit) { awaitHourTaps(onHour) }
            .pointerInput(Unit) { awaitHourDrags(onHour) }
    }
    // The draw object is cast to the DrawScope lambda type that Canvas expects.
    Canvas(modifier, onDraw = draw as DrawScope.() -> Unit)
}

/** The restart scopes of ActionIconButton take its content as a compiled lambda. */
@Composable
fun ActionIconButton(onClick: () -> Unit, enabled: Boolean = true, content: @Composable () -> Unit) =
    ActionIconButton(onClick, enabled, content as Function2<Composer, Int, Unit>, currentComposer, 0, 0)

/**
 * The JVM name keeps this form apart from the composable overload above, which forwards its
 * content with masks of 0.
 */
@JvmName("ActionIconButtonCompiled")
fun ActionIconButton(onClick: () -> Unit, enabled: Boolean, content: Function2<Composer, Int, Unit>, composer: Composer, changed: Int, defaults: Int) =
    composer.restartable(-1797532546, { ActionIconButtonRestartContent(onClick, enabled, content, changed, defaults) }) {
        val c = LocalSvitloColors.current
        Surface(
            onClick = onClick,
            enabled = if (defaults and 2 != 0) true else enabled,
            modifier = Modifier.size(38.dp),
            shape = RoundedCornerShape(12.dp),
            color = c.Card,
            border = BorderStroke(1.dp, c.Border),
        ) {
            // The content is invoked inside a centred box within the 38 dp square.
            Box(contentAlignment = Alignment.Center) { content.invoke(currentComposer, 0) }
        }
    }

/** A click that buzzes first, then runs the action. */
fun PerformHapticThen(haptic: HapticFeedback, action: () -> Unit): () -> Unit =
    HapticClickAction(haptic, action, 0)

/**
 * The theme icon is drawn by ActionIconButtonContent with id 1 for the given mode.
 */
@Composable
fun ThemeModeIcon(mode: AppThemeMode) = ActionIconButtonContent(1, mode).invoke(currentComposer, 0)

/** The refresh icon, a spinner while refreshing (FeedScreenContent branch 1). */
@Composable
fun SpinningRefresh(spinning: Boolean, size: Dp) = Box(Modifier.size(size), contentAlignment = Alignment.Center) {
    // The spinner or the still icon is centred in a box of the requested size.
    FeedScreenContent(1, spinning).invoke(currentComposer, 0)
}

/**
 * The geo quick start and add address callbacks reach the DashboardParts card positionally, as its
 * first and second actions.
 */
@Composable
fun OnboardingCard(onGeoQuickStart: () -> Unit, onAddAddressClick: () -> Unit) =
    DashboardParts.OnboardingCard(onGeoQuickStart, onAddAddressClick, currentComposer, 0)

/**
 * The Monobank and Privat24 callbacks reach the DashboardParts card positionally, as its first and
 * second actions.
 */
@Composable
fun SupportAndPrivacyCard(onOpenMonobank: () -> Unit, onOpenPrivat24: () -> Unit) =
    DashboardParts.SupportAndPrivacyCard(onOpenMonobank, onOpenPrivat24, currentComposer, 0)

/** A small coloured label (feed tags, address flags). */
@JvmName("TagBadgeCompiled")
fun TagBadge(text: String, color: Color, background: Color, composer: Composer, changed: Int) =
    composer.restartable(1676240905, { TagBadgeContent(text, color, background, changed) }) {
        // The badge stays on one line and ends in an ellipsis when the text is too long for its
        // space.
        Text(
            text,
            Modifier.background(background, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
            color = color, fontSize = 10.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }

/**
 * This form runs inside the current composer with a changed mask of 0.
 */
@Composable
fun TagBadge(text: String, color: Color, background: Color) = TagBadge(text, color, background, currentComposer, 0)

/** Result of "Перевірити адресу": header with the re-check button, the findings, "Закрити". */
fun AddressStatusCheckDialog(
    address: SavedAddress,
    isChecking: Boolean,
    result: AddressStatusResult?,
    error: String?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    composer: Composer,
    changed: Int,
) = composer.restartable(-1099826311, { AddressStatusCheckDialogRestartContent(address, isChecking, result, error, onRetry, onDismiss, changed) }) {
    // The clipboard and the context are passed on to the link buttons, which copy the address
    // before opening the bot or site.
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // A result's own flag wins. Before any result arrives, the operator comes from the address's
    // queue key prefix.
    val isCek = result?.isCek ?: address.queueKey.startsWith(AppConstants.CEK_PREFIX)
    val opName = if (isCek) "ЦЕК" else "ДТЕК"
    // A blank URL in the result counts as missing. Example: dtekBotUrl "" with isCek false falls
    // back to AppConstants.DTEK_BOT_URL.
    val botUrl = result?.dtekBotUrl?.ifBlank { null } ?: if (isCek) AppConstants.CEK_BOT_URL else AppConstants.DTEK_BOT_URL
    val siteUrl = result?.dtekSiteUrl?.ifBlank { null } ?: if (isCek) AppConstants.CEK_SITE_URL else AppConstants.DTEK_SITE_URL
    // The dialog closes through onDismiss, both from outside taps and from the confirm button.
    // Re-checking happens in the title through onRetry.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AddressStatusCheckDialogButton(onDismiss, 0).invoke(currentComposer, 0) },
        title = { UpdateAndStatusContent(onRetry, isChecking, opName, address).invoke(currentComposer, 0) },
        text = {
            AddressStatusCheckDialogBody(
                isChecking, result, error, address, clipboard, context, botUrl, siteUrl, isCek, opName,
            ).invoke(currentComposer, 0)
        },
        containerColor = LocalSvitloColors.current.Card,
    )
}

/** The dashboard's composables as their callers reach them: with the composer and flags. */
object DashboardParts

/**
 * The arguments map to HeroStatusCardBody in order, whatever their names: the third is the sync
 * time, the fourth the pre-emergency flag and the fifth the pre-emergency date.
 */
fun DashboardParts.HeroStatusCard(
    address: SavedAddress,
    status: LivePowerStatus,
    lightsRelatedLastCheckedAtMillis: Long,
    communityAwarenessActive: Boolean,
    statusLabel: String,
    onClick: () -> Unit,
    composer: Composer,
    `$changed`: Int,
) = composer.restartable(-1183361018, { HeroStatusContent(address, status, lightsRelatedLastCheckedAtMillis, communityAwarenessActive, statusLabel, onClick, `$changed`) }) {
    HeroStatusCardBody(address, status, lightsRelatedLastCheckedAtMillis, communityAwarenessActive, statusLabel, onClick)
}

/**
 * This form adds a restart group around the pill body.
 */
fun DashboardParts.DayTabPill(label: String, selected: Boolean, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier, composer: Composer, `$changed`: Int) =
    composer.restartable(-310707455, { DayTabPillContent(label, selected, highlighted, onClick, modifier, `$changed`) }) {
        DayTabPillBody(label, selected, highlighted, onClick, modifier)
    }

/**
 * The top-level OnboardingCard passes the geo quick start first and add address second, so those
 * are what these two callbacks carry.
 */
fun DashboardParts.OnboardingCard(onChooseAddress: () -> Unit, onOpenSettings: () -> Unit, composer: Composer, `$changed`: Int) =
    composer.restartable(1540436744, { DashboardCardContent(onChooseAddress, onOpenSettings, `$changed`, 0) }) {
        // The onboarding card is drawn by DashboardCardBody with id 0, inside an accent-bordered
        // card.
        DashCard(border = LocalSvitloColors.current.Accent.copy(alpha = 0.35f)) { DashboardCardBody(onChooseAddress, onOpenSettings, 0)() }
    }

/**
 * The top-level SupportAndPrivacyCard passes the Monobank action first and the Privat24 action
 * second into these two callbacks.
 */
fun DashboardParts.SupportAndPrivacyCard(onOpenPrivacy: () -> Unit, onOpenGroups: () -> Unit, composer: Composer, `$changed`: Int) =
    composer.restartable(-1934312530, { DashboardCardContent(onOpenPrivacy, onOpenGroups, `$changed`, 1) }) {
        // The same card body with id 1, inside a frame with the default border.
        DashCard { DashboardCardBody(onOpenPrivacy, onOpenGroups, 1)() }
    }

/**
 * The bar form. Despite its name, onSelectMin is given to TimelineCanvas as the hour callback.
 */
fun DashboardParts.InteractiveTimeline24hBar(schedule: DaySchedule, showNow: Boolean, nowMin: Int, hour: Int?, onSelectMin: Function1<Int, Any?>, composer: Composer, `$changed`: Int) =
    composer.restartable(-667201297, { DashboardTimelineContent(schedule, showNow, nowMin, hour, onSelectMin as (Any?) -> Any?, `$changed`, 0) }) {
        TimelineCanvas(schedule, showNow, nowMin, hour, onSelectMin, dial = false)
    }

/**
 * The dial form shares the restart content with the bar, with id 1 instead of 0.
 */
fun DashboardParts.ScheduleClockDial24h(schedule: DaySchedule, showNow: Boolean, nowMin: Int, hour: Int?, onSelectMin: Function1<Int, Any?>, composer: Composer, `$changed`: Int) =
    composer.restartable(584640139, { DashboardTimelineContent(schedule, showNow, nowMin, hour, onSelectMin as (Any?) -> Any?, `$changed`, 1) }) {
        TimelineCanvas(schedule, showNow, nowMin, hour, onSelectMin, dial = true)
    }

/** The compiled caller hands each colour as a Color or as its packed long. */
fun DashboardParts.SummaryBadge_HeMV0OM(label: String, detail: String?, color: Any, background: Any, border: Any, modifier: Modifier, composer: Composer, `$changed`: Int) =
    SummaryBadge(label, detail, colorOf(color), colorOf(background), colorOf(border), modifier, composer, `$changed`)

/**
 * This forwards to the top-level chip, which carries its own restart group.
 */
fun DashboardParts.CompactSegmentChip(text: String, selected: Boolean, onClick: Function0<*>, composer: Composer, `$changed`: Int) =
    com.ixrozo.app.ui.CompactSegmentChip(text, selected, onClick, composer, `$changed`)

/**
 * This forwards to the top-level row, which carries its own restart group.
 */
fun DashboardParts.ChronoIntervalRow(slot: TimeSlot, isCurrent: Boolean, isYellow: Boolean, isPast: Boolean, isNext: Boolean, composer: Composer, `$changed`: Int) =
    com.ixrozo.app.ui.ChronoIntervalRow(slot, isCurrent, isYellow, isPast, isNext, composer, `$changed`)


/** Copies the address for the operator's bot or site, then opens it (0 bot, 1 site). */
class CopyAddressAndOpenLinkAction(
    private val url: String,
    private val address: SavedAddress,
    private val clipboard: androidx.compose.ui.platform.ClipboardManager,
    private val context: Context,
    private val classId: Int,
) : () -> Unit {
    // The copy step runs before the link opens, so the address is already on the clipboard when
    // the bot or site appears.
    override fun invoke() {
        // A blank short address skips both the copy and the toast, but the link still opens.
        if (address.shortAddress.isNotBlank()) {
            clipboard.setText(androidx.compose.ui.text.AnnotatedString(address.shortAddress))
            android.widget.Toast.makeText(context, "Адресу скопійовано", android.widget.Toast.LENGTH_SHORT).show()
        }
        // Any exception from startActivity is caught and dropped without a message, for example
        // when no app handles the link. FLAG_ACTIVITY_NEW_TASK lets the start work from a context
        // that is not an Activity.
        runCatching {
            context.startActivity(
                android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}

/** Button labels: 0 the operator's bot (flag: ЦЕК), 1 and 4 the update button (flag: ready). */
class BotOrUpdateButtonLabel(private val classId: Int, private val flag: Boolean) : Function3<Any?, Composer, Int, Unit> {
    /**
     * Only id 0 picks the bot label. Every other id gives the update label. Example: id 4 with
     * flag true shows "Встановити".
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composer.call {
        val text = when (classId) {
            0 -> if (flag) "Бот ЦЕК" else "Бот ДТЕК"
            else -> if (flag) "Встановити" else "Оновити"
        }
        Text(text, fontWeight = FontWeight.Bold, fontSize = 13.sp)
    }
}

/** Grid cell tap: shows that hour, or hides it when it is already shown. */
class ToggleInspectedHourAction(
    private val haptic: HapticFeedback,
    private val hour: Int,
    private val inspectedHour: androidx.compose.runtime.MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        // The haptic pulse fires before the state changes, on every tap.
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        // Example: with hour 14 shown, a tap on 14 clears it and a tap on 9 shows 9.
        inspectedHour.value = if (inspectedHour.value == hour) null else hour
    }
}

/** Dial tap: the same toggle as a grid cell. */
class DialHourToggleHandler(
    private val haptic: HapticFeedback,
    private val classId: Int,
    private val inspectedHour: androidx.compose.runtime.MutableState<Int?>,
) : (Int) -> Unit {
    /**
     * Each tap builds a fresh toggle on the shared state, so the dial and the grid always agree on
     * the shown hour.
     */
    override fun invoke(hour: Int) = ToggleInspectedHourAction(haptic, hour, inspectedHour)()
}

/** Bar tap or drag: follows the finger, so it only sets the hour. */
class BarHourSelectHandler(
    private val inspectedHour: androidx.compose.runtime.MutableState<Int?>,
    private val classId: Int,
) : (Int) -> Unit {
    /**
     * The hour is set and never cleared. Example: dragging back onto the shown hour keeps it
     * shown.
     */
    override fun invoke(hour: Int) {
        inspectedHour.value = hour
    }
}

// The compiled callers name these classes by their binary names.

/** The inspected hour's card below the schedule (InspectedHourCard), as a compiled lambda. */
class InspectedHourCardContent(
    private val inspectedHour: androidx.compose.runtime.MutableState<Int?>,
    private val day: DaySchedule,
) : Function3<androidx.compose.animation.AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * The inspected hour card is composed within the AnimatedVisibility scope, so it enters and
     * leaves with that animation.
     */
    override fun invoke(scope: androidx.compose.animation.AnimatedVisibilityScope, composer: Composer, changed: Int) =
        composer.call { scope.InspectedHourCard(inspectedHour, day) }
}

// The header reads the palette under its older names.

val LocalPalette: androidx.compose.runtime.ProvidableCompositionLocal<SvitloColors> get() = LocalSvitloColors
/**
 * Each alias returns the palette field of the same name, so these old names follow any theme
 * change.
 */
val SvitloColors.accent: Color get() = Accent
val SvitloColors.green: Color get() = Green
val SvitloColors.amber: Color get() = Amber
val SvitloColors.textPrimary: Color get() = TextPrimary
val SvitloColors.textSecondary: Color get() = TextSecondary

/**
 * This returns the rounded Bolt icon.
 */
fun bolt(): ImageVector = Icons.Rounded.Bolt

/**
 * This returns the rounded Share icon.
 */
fun share(): ImageVector = Icons.Rounded.Share

/** The app's own icon set as the emergency placard names it. */
object AppIcons {
    /**
     * Getters, so every read returns the current rounded icon.
     */
    val ExpandLess: ImageVector get() = Icons.Rounded.ExpandLess
    val ExpandMore: ImageVector get() = Icons.Rounded.ExpandMore
}
