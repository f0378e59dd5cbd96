/*
 * Captures the 35 values of one SettingsScreen call together with four change-flag words, and
 * replays them when the runtime invokes this object as a (Composer, Int) -> Unit restart block.
 * Every field is a val set once at construction, so each replay uses the values from the
 * composition that built the object, and new values need a new object. The changed argument of
 * invoke is ignored in favour of the stored words. The file-level suppressions silence the
 * compiler's visibility and exposed-type checks for the members this call reaches.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.SupportLinks

/**
 * Повторно викликає [SettingsScreen] з тими самими параметрами під час перекомпозиції.
 */
internal class SettingsScreenContent(
    private val linkedAccounts: List<SavedAddress>,
    private val botLabel: String?,
    private val settings: AppSettings,
    private val supportLinks: SupportLinks,
    private val botSyncInfo: BotSyncInfo,
    private val botConnected: Boolean,
    private val selectedAccount: String,
    private val notificationsEnabled: Boolean,
    private val darkTheme: Boolean,
    private val autoUpdates: Boolean,
    private val accountCount: Int,
    private val updateInfo: AppUpdateInfo?,
    private val badgeCount: Int?,
    private val updateAvailable: Boolean,
    private val updateDownloading: Boolean,
    private val appVersion: String,
    private val onSettingsChange: (SavedAddress) -> Unit,
    private val onBotSyncAction: (SavedAddress) -> Unit,
    private val onBotConnect: () -> Unit,
    private val onAddressRename: (SavedAddress, String) -> Unit,
    private val onAccountSelect: (SavedAddress) -> Unit,
    private val onAccountRemove: (AppSettings) -> Unit,
    private val onAddAddress: () -> Unit,
    private val onAccountRename: (String) -> Unit,
    private val onEditAddress: () -> Unit,
    private val onThemeChange: (Boolean) -> Unit,
    private val onNotificationsToggle: () -> Unit,
    private val onLocationToggle: (Boolean) -> Unit,
    private val onSupportOpen: (Boolean) -> Unit,
    private val onSignOut: () -> Unit,
    private val onUpdateCheck: () -> Unit,
    private val onUpdateInstall: (AppUpdateInfo) -> Unit,
    private val onBotDisconnect: () -> Unit,
    private val onBotRefresh: () -> Unit,
    private val onSupportPick: (String) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int,
    private val changedFlags2: Int,
    private val changedFlags3: Int,
) : (Composer, Int) -> Unit {
    // Compose packs change bits for ten parameters into each word, and ceil(35 / 10) gives the
    // four stored words. Every argument is positional, and neighbours share types: botConnected,
    // notificationsEnabled, darkTheme and autoUpdates are all Boolean, and several callbacks are
    // () -> Unit. A reordered SettingsScreen signature would therefore still compile while
    // silently swapping values, so any change there must be mirrored here field by field.
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Change bits for this long parameter list are split over four words. Only the first word
        // gets bit 0x1, which forces the restarted call to run instead of skipping. The other
        // three pass through updateChangedFlags without that bit. The composer is handed straight
        // through. The values go in SettingsScreen's own order.
        SettingsScreen(
            linkedAccounts,
            botLabel,
            settings,
            supportLinks,
            botSyncInfo,
            botConnected,
            selectedAccount,
            notificationsEnabled,
            darkTheme,
            autoUpdates,
            accountCount,
            updateInfo,
            badgeCount,
            updateAvailable,
            updateDownloading,
            appVersion,
            onSettingsChange,
            onBotSyncAction,
            onBotConnect,
            onAddressRename,
            onAccountSelect,
            onAccountRemove,
            onAddAddress,
            onAccountRename,
            onEditAddress,
            onThemeChange,
            onNotificationsToggle,
            onLocationToggle,
            onSupportOpen,
            onSignOut,
            onUpdateCheck,
            onUpdateInstall,
            onBotDisconnect,
            onBotRefresh,
            onSupportPick,
            composer,
            updateChangedFlags(changedFlags or 0x1),
            updateChangedFlags(changedFlags1),
            updateChangedFlags(changedFlags2),
            updateChangedFlags(changedFlags3),
        )
    }
}
