package com.ixrozo.app.ui

import android.content.Context

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress

import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Builds the dashboard rows. It is used as a LazyListScope content lambda, and every call re-adds
 * all rows in the same fixed order.
 */
internal class DashboardLazyContent(
    private val banner: IncomingPushBanner?,
    private val emergencyActive: Boolean,
    private val feedPost: FeedPost?,
    private val feedTitle: String,
    private val updateInfo: AppUpdateInfo?,
    private val notice: String?,
    private val savedAddress: SavedAddress?,
    private val addressNote: String?,
    private val showHeader: Boolean,
    private val headerText: String?,
    private val dotAlpha: InfiniteTransition.TransitionAnimationState<Float, AnimationVector1D>,
    private val haptics: HapticFeedback,
    private val onHeaderClick: () -> Unit,
    private val schedule: QueueSchedule?,
    private val onHeaderAction: () -> Unit,
    private val onDismiss: () -> Unit,
    private val expandedByDefault: Boolean,
    private val themeMode: AppThemeMode,
    private val showNotice: Boolean,
    private val onNoticeDismiss: () -> Unit,
    private val onBannerClick: () -> Unit,
    private val context: Context,
    private val onEmergencyClick: () -> Unit,
    private val updateRequired: Boolean,
    private val updateCode: Int?,
    private val onUpdate: (AppUpdateInfo) -> Unit,
    private val onAddAddress: () -> Unit,
    private val onEditAddress: () -> Unit,
    private val outages: List<PowerOutage>,
    private val onSelectOutage: (PowerOutage) -> Unit,
    private val powerStatus: LivePowerStatus?,
    private val updatedAtMillis: Long,
    private val isOnline: Boolean,
    private val statusText: String?,
    private val onRefreshPower: () -> Unit,
    private val showQueue: Boolean,
    private val selectedTab: MutableIntState,
    private val now: LocalDateTime,
    private val queueLabel: String?,
    private val onQueueSelect: (String) -> Unit,
    private val showCalendar: Boolean,
    private val onDayClick: (LocalDate) -> Unit,
    private val onOpenCalendar: () -> Unit,
    private val onShare: () -> Unit,
    private val onReport: () -> Unit
) : Function1<LazyListScope, Unit> {
    // Row order is screen order: header, notice banner, push banner, emergency placard, update
    // card, notice, then the cards that depend on the address.
    override fun invoke(LazyColumn: LazyListScope) {
        // Fields are copied into locals first, so each item lambda captures plain values rather
        // than this instance.
        val expandedByDefault = this.expandedByDefault
        val themeMode = this.themeMode
        val showHeader = this.showHeader
        val headerText = this.headerText
        val dotAlpha = this.dotAlpha
        val haptics = this.haptics
        val onHeaderClick = this.onHeaderClick
        val savedAddress = this.savedAddress
        val schedule = this.schedule
        val onHeaderAction = this.onHeaderAction
        val onDismiss = this.onDismiss
        // The header and notice-banner rows are always added; showHeader and showNotice are passed
        // in rather than checked here.
        LazyColumn.item {
            DashboardHeader(
                showHeader, headerText, dotAlpha, haptics, onHeaderClick, savedAddress,
                schedule, onHeaderAction, onDismiss, expandedByDefault, themeMode
            )
        }
        val showNotice = this.showNotice
        val onNoticeDismiss = this.onNoticeDismiss
        LazyColumn.item { NoticeBanner(showNotice, onNoticeDismiss) }
        val banner = this.banner
        // The push banner, update card and notice card each add a row only when their value is
        // present, so missing data leaves no empty slot.
        if (banner != null) {
            val onBannerClick = this.onBannerClick
            val context = this.context
            LazyColumn.item { PushBannerCard(banner, onBannerClick, context) }
        }
        val emergencyActive = this.emergencyActive
        val feedPost = this.feedPost
        val feedTitle = this.feedTitle
        // The placard is shown for an active emergency, a linked post, or emergency wording in the text
        if (emergencyActive || feedPost != null || feedTitle.contains("екстрені", ignoreCase = true)) {
            val onEmergencyClick = this.onEmergencyClick
            LazyColumn.item { CompactEmergencyPlacard(emergencyActive, feedPost, feedTitle, onEmergencyClick) }
        }
        val updateInfo = this.updateInfo
        if (updateInfo != null) {
            val updateCode = this.updateCode
            val onUpdate = this.onUpdate
            val updateRequired = this.updateRequired
            LazyColumn.item { AppUpdateCard(updateRequired, updateInfo, updateCode, onUpdate) }
        }
        val notice = this.notice
        // A null or blank notice adds no row; text made only of whitespace counts as blank.
        if (notice != null && notice.isNotBlank()) {
            LazyColumn.item { NoticeCard(notice) }
        }
        val onEditAddress = this.onEditAddress
        // Without a saved address, only the add-address card follows. Live status, queue tabs,
        // schedule and footer all take the address, so they are skipped.
        if (savedAddress == null) {
            val onAddAddress = this.onAddAddress
            LazyColumn.item { EmptyAddressCard(onAddAddress, onEditAddress) }
        } else {
            val outages = this.outages
            val onSelectOutage = this.onSelectOutage
            LazyColumn.item { AddressSelector(outages, savedAddress, haptics, onSelectOutage, onEditAddress) }
            val addressNote = this.addressNote
            // The note follows the same blank rule as the notice.
            if (addressNote != null && addressNote.isNotBlank()) {
                LazyColumn.item { AddressNoteCard(addressNote) }
            }
            val onRefreshPower = this.onRefreshPower
            val powerStatus = this.powerStatus
            val updatedAtMillis = this.updatedAtMillis
            val isOnline = this.isOnline
            val statusText = this.statusText
            LazyColumn.item {
                LivePowerCard(savedAddress, powerStatus, updatedAtMillis, isOnline, statusText, onRefreshPower)
            }
            val showQueue = this.showQueue
            val selectedTab = this.selectedTab
            // QueueTabs and ScheduleSection receive the same MutableIntState, so both see the same
            // selected tab.
            LazyColumn.item { QueueTabs(schedule, haptics, showQueue, selectedTab) }
            val onDayClick = this.onDayClick
            val onOpenCalendar = this.onOpenCalendar
            val now = this.now
            val queueLabel = this.queueLabel
            val onQueueSelect = this.onQueueSelect
            val showCalendar = this.showCalendar
            LazyColumn.item {
                // ScheduleSection also gets emergencyActive, the same flag used above to decide
                // the placard.
                ScheduleSection(
                    selectedTab, schedule, savedAddress, now, queueLabel, onQueueSelect, showCalendar,
                    onDayClick, emergencyActive, statusText, isOnline, onOpenCalendar
                )
            }
            val onShare = this.onShare
            val onReport = this.onReport
            // The footer is always the last row and appears only when an address is saved.
            LazyColumn.item { DashboardFooter(onShare, onReport) }
        }
    }
}
