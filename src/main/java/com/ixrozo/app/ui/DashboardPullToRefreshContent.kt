/*
 * Supplies the dashboard's pull-to-refresh box with a full-screen LazyColumn whose item-building
 * code is a DashboardRows built from the 45 values this class captures. The class is a plain
 * Function3 over the box scope, a composer and the changed flag word, so invoke does by hand what
 * a composable lambda body does: an optional skip, one replace group holding a remembered value,
 * then the child call. Inside the group, 44 of those values are compared with the previous
 * composition. The DashboardRows is rebuilt only when one of them differs or the slot is still
 * empty; otherwise the same instance goes to LazyColumn again.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import java.time.LocalDateTime

// Content of the dashboard's pull-to-refresh box: the scrolling list of dashboard cards.
class DashboardPullToRefreshContent(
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
    val liveClockText: String,
    val serverAttentionText: String,
    val migrationNotice: String,
    val errorMessage: String,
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
    val isLiveConnected: Boolean,
    val isRefreshing: Boolean,
    val hasNotificationPermission: Boolean,
    val isOfficialEmergency: Boolean,
    val updateReadyToInstall: Boolean,
    val preEmergencyActive: Boolean,
    val hasTomorrowSchedule: Boolean,
    val showLightIntervals: Boolean,
) : Function3<BoxScope, Composer, Int, Unit> {
    // scope is never read; the list fills the box through fillMaxSize rather than through any
    // BoxScope modifier.
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        // The body is skipped only when bit 0 of changed is clear, bit 4 is set and the composer
        // allows skipping. For example, 0b10000 masks to 0b10000 and may skip, while 0b10001 or 0
        // runs the body.
        if ((changed and 0b10001) == 0b10000 && composer.skipping) {
            // skipToGroupEnd keeps everything written last time, including the remembered
            // DashboardRows and the LazyColumn, without reading any captured value.
            composer.skipToGroupEnd()
            return
        }
        // statusBarsPadding keeps the first card below the status bar inset.
        val modifier = Modifier.fillMaxSize().statusBarsPadding()
        // The list can scroll 114dp past its last card but starts only 12dp below the top, with
        // 16dp on each side.
        val contentPadding = PaddingValues(
            start = 16.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = 114.dp
        )
        // spacedBy puts 12dp only between neighbouring cards; the space before the first card and
        // after the last comes from contentPadding.
        val arrangement = Arrangement.spacedBy(12.dp)
        // The key must be the same integer on every composition, because rememberedValue reads the
        // slot at this position in the group; a different key would drop the stored DashboardRows
        // and force a rebuild.
        composer.startReplaceGroup(-1260215491)
        // Each changed call stores its argument in the next slot and reports whether it differs
        // from last time. Every call must therefore run on every composition, in this fixed order,
        // which is why all of them are evaluated into vals before the condition.
        val liveConnectedChanged = composer.changed(isLiveConnected)
        val liveDotAlphaChanged = composer.changed(liveDotAlpha)
        val liveClockTextChanged = composer.changed(liveClockText)
        // changedInstance compares by identity, not equals, so haptic, schedule, context,
        // addresses and nowKyiv count as changed whenever a new object arrives, even one equal to
        // the old.
        val hapticChanged = composer.changedInstance(haptic)
        val cycleThemeModeChanged = composer.changed(onCycleThemeMode)
        val themeModeChanged = composer.changed(themeMode)
        val activeAddressChanged = composer.changed(activeAddress)
        val scheduleChanged = composer.changedInstance(schedule)
        val shareScheduleChanged = composer.changed(onShareSchedule)
        val refreshChanged = composer.changed(onRefresh)
        val refreshingChanged = composer.changed(isRefreshing)
        val notificationPermissionChanged = composer.changed(hasNotificationPermission)
        val requestNotifPermissionChanged = composer.changed(onRequestNotifPermission)
        val incomingPushChanged = composer.changed(incomingPush)
        val contextChanged = composer.changedInstance(context)
        val dismissPushBannerChanged = composer.changed(onDismissPushBanner)
        val officialEmergencyChanged = composer.changed(isOfficialEmergency)
        val recentEmergencyPostChanged = composer.changed(recentEmergencyPost)
        val serverAttentionTextChanged = composer.changed(serverAttentionText)
        val openFeedTabChanged = composer.changed(onOpenFeedTab)
        val updateAvailableChanged = composer.changed(updateAvailable)
        val updateReadyChanged = composer.changed(updateReadyToInstall)
        val updateProgressChanged = composer.changed(updateProgress)
        val installUpdateChanged = composer.changed(onInstallUpdate)
        val migrationNoticeChanged = composer.changed(migrationNotice)
        val geoQuickStartChanged = composer.changed(onGeoQuickStart)
        val addAddressClickChanged = composer.changed(onAddAddressClick)
        val addressesChanged = composer.changedInstance(addresses)
        val selectAddressChanged = composer.changed(onSelectAddress)
        val errorMessageChanged = composer.changed(errorMessage)
        val liveStatusChanged = composer.changed(liveStatus)
        // The Long overload compares lastSyncMs without boxing it.
        val lastSyncChanged = composer.changed(lastSyncMs)
        val preEmergencyActiveChanged = composer.changed(preEmergencyActive)
        val preEmergencyDateChanged = composer.changed(preEmergencyDate)
        val statusCheckChanged = composer.changed(triggerAddressStatusCheck)
        val tomorrowScheduleChanged = composer.changed(hasTomorrowSchedule)
        // Any new LocalDateTime instance for nowKyiv rebuilds the list content, even if it holds
        // the same time.
        val nowChanged = composer.changedInstance(nowKyiv)
        val scheduleFormatChanged = composer.changed(scheduleFormat)
        val changeScheduleFormatChanged = composer.changed(onChangeScheduleFormat)
        val showLightIntervalsChanged = composer.changed(showLightIntervals)
        val toggleShowLightIntervalsChanged = composer.changed(onToggleShowLightIntervals)
        val togglePreEmergencyChanged = composer.changed(onTogglePreEmergency)
        val openMonobankChanged = composer.changed(onOpenMonobank)
        val openPrivat24Changed = composer.changed(onOpenPrivat24)
        // On the first composition this returns Composer.Empty, which the final clause of the
        // condition below also treats as needing a build.
        var remembered = composer.rememberedValue()
        // The list content is rebuilt only when one of the captured values changed.
        if (liveConnectedChanged or liveDotAlphaChanged or liveClockTextChanged or hapticChanged or cycleThemeModeChanged or themeModeChanged or activeAddressChanged or scheduleChanged or shareScheduleChanged or refreshChanged or refreshingChanged or notificationPermissionChanged or requestNotifPermissionChanged or incomingPushChanged or contextChanged or dismissPushBannerChanged or officialEmergencyChanged or recentEmergencyPostChanged or serverAttentionTextChanged or openFeedTabChanged or updateAvailableChanged or updateReadyChanged or updateProgressChanged or installUpdateChanged or migrationNoticeChanged or geoQuickStartChanged or addAddressClickChanged or addressesChanged or selectAddressChanged or errorMessageChanged or liveStatusChanged or lastSyncChanged or preEmergencyActiveChanged or preEmergencyDateChanged or statusCheckChanged or tomorrowScheduleChanged or nowChanged or scheduleFormatChanged or changeScheduleFormatChanged or showLightIntervalsChanged or toggleShowLightIntervalsChanged or togglePreEmergencyChanged or openMonobankChanged or openPrivat24Changed || remembered === Composer.Companion.Empty) {
            // Arguments are positional, and their order differs from this class's fields:
            // serverAttentionText comes before liveClockText, and isOfficialEmergency before
            // isLiveConnected. Keep it in step with DashboardRows's parameters.
            // selectedDayTab is passed as its state holder and is not compared, so switching tabs
            // does not rebuild the lambda.
            remembered = DashboardRows(
                lastSyncMs, context, liveDotAlpha, selectedDayTab, haptic, updateAvailable,
                recentEmergencyPost, incomingPush, liveStatus, schedule, activeAddress, themeMode,
                updateProgress, serverAttentionText, migrationNotice, errorMessage, liveClockText,
                preEmergencyDate, scheduleFormat, nowKyiv, addresses, onCycleThemeMode, onShareSchedule,
                onRefresh, onRequestNotifPermission, onDismissPushBanner, onOpenFeedTab, onGeoQuickStart,
                onAddAddressClick, triggerAddressStatusCheck, onTogglePreEmergency, onOpenMonobank,
                onOpenPrivat24, onInstallUpdate, onSelectAddress, onChangeScheduleFormat,
                onToggleShowLightIntervals, isOfficialEmergency, isLiveConnected, isRefreshing,
                hasNotificationPermission, updateReadyToInstall, preEmergencyActive, hasTomorrowSchedule,
                showLightIntervals
            )
            // Writing the new instance back is what lets the next composition's rememberedValue
            // return it.
            composer.updateRememberedValue(remembered)
        }
        // The cast holds because this slot is only ever written with a DashboardRows.
        @Suppress("UNCHECKED_CAST")
        val content = remembered as LazyListScope.() -> Unit
        // The group closes before LazyColumn runs, so the list's own groups are not nested in it.
        // No path between startReplaceGroup and here returns early, which keeps the two calls
        // paired.
        composer.endReplaceGroup()
        // composer.call runs the wrapping lambda on this composer with flags 1. Because content is
        // the remembered instance, LazyColumn receives the same object in every composition where
        // no compared value changed.
        composer.call { LazyColumn(
            modifier = modifier,
            contentPadding = contentPadding,
            verticalArrangement = arrangement,
            userScrollEnabled = true,
            content = content
        ) }
    }
}
