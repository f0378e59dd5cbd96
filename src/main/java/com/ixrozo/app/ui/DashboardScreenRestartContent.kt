// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.IncomingPushBanner

/**
 * Re-runs DashboardScreen with every captured argument, in the same order as its declaration.
 */
class DashboardScreenRestartContent(
    val posts: List<com.ixrozo.app.data.SavedAddress>,
    val address: com.ixrozo.app.data.SavedAddress?,
    val schedule: com.ixrozo.app.data.QueueSchedule?,
    val themeMode: AppThemeMode,
    val onRefresh: Function0<Unit>,
    val isLoading: Boolean,
    val title: String,
    val onDismiss: Function0<Unit>,
    val showBanner: Boolean,
    val bannerText: String,
    val featured: FeedPost?,
    val pushBanner: IncomingPushBanner?,
    val hasUpdate: Boolean,
    val offline: Boolean,
    val updateInfo: AppUpdateInfo?,
    val badgeCount: Int?,
    val isRefreshing: Boolean,
    val statusText: String,
    val now: java.time.LocalDateTime?,
    val lastUpdated: Long,
    val compact: Boolean,
    val emptyText: String,
    val onSelectAddress: Function1<com.ixrozo.app.data.SavedAddress, Unit>,
    val onOpenMap: Function0<Unit>,
    val onOpenFeed: Function0<Unit>,
    val onOpenQueue: Function0<Unit>,
    val onOpenAddresses: Function0<Unit>,
    val onOpenAlerts: Function0<Unit>,
    val onOpenAbout: Function0<Unit>,
    val onThemeSelected: Function1<AppUpdateInfo, Unit>,
    val onAddAddress: Function0<Unit>,
    val onSearch: Function0<Unit>,
    val onCheck: Function0<Unit>,
    val footer: String,
    val onPeriodSelected: Function1<String, Unit>,
    val expanded: Boolean,
    val onExpandChange: Function1<Boolean, Unit>,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int
) : Function2<Composer, Int, Unit> {
    // Passes every captured value back unchanged, together with the composer it receives, so the
    // rerun of DashboardScreen works from the inputs recorded for it. Each flag word is put
    // through updateChangedFlags before the call. Compose keeps bit 0 of a word for the force flag
    // and gives each parameter three bits from bit 1 upward, so ten parameters fill bits 1 to 30
    // of one word. For example, expanded is the 36th parameter (index 35), so it lands in
    // changed3, slot 5, bits 16 to 18. Parameter 37 is the last in changed3, which leaves the top
    // three slots of that word empty.
    override fun invoke(composer: Composer, force: Int) {
        // There are 37 parameters and ten fit in each flag word, so four words are needed. Only
        // the first word gets the force bit.
        DashboardScreen(posts, address, schedule, themeMode, onRefresh, isLoading, title, onDismiss, showBanner, bannerText, featured, pushBanner, hasUpdate, offline, updateInfo, badgeCount, isRefreshing, statusText, now, lastUpdated, compact, emptyText, onSelectAddress, onOpenMap, onOpenFeed, onOpenQueue, onOpenAddresses, onOpenAlerts, onOpenAbout, onThemeSelected, onAddAddress, onSearch, onCheck, footer, onPeriodSelected, expanded, onExpandChange, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1), updateChangedFlags(changed2), updateChangedFlags(changed3))
    }
}
