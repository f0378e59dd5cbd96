package com.ixrozo.app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.SupportLinks

/**
 * Наповнює `LazyColumn` секціями налаштувань; викликається у [SettingsScreen].
 */
internal class SettingsListContent(
    private val settings: AppSettings,
    private val onSettingsChange: (AppSettings) -> Unit,
    private val botSyncInfo: BotSyncInfo,
    private val onBotSyncAction: (BotSyncAction) -> Unit,
    private val botLabel: String,
    private val botConnected: Boolean,
    private val onBotConnect: () -> Unit,
    private val onBotDisconnect: () -> Unit,
    private val onBotRefresh: () -> Unit,
    private val showBotDialog: MutableState<Boolean>,
    private val linkedAccounts: List<SavedAddress>,
    private val selectedAccount: String?,
    private val onAccountSelect: (String) -> Unit,
    private val onAccountRemove: (String) -> Unit,
    private val onAccountRename: (String) -> Unit,
    private val renameTarget: MutableState<String?>,
    private val onAddAddress: () -> Unit,
    private val onEditAddress: () -> Unit,
    private val notificationsEnabled: Boolean,
    private val onNotificationsToggle: () -> Unit,
    private val darkTheme: Boolean,
    private val onThemeChange: (Boolean) -> Unit,
    private val autoUpdates: Boolean,
    private val context: Context,
    private val updateInfo: AppUpdateInfo?,
    private val updateAvailable: Boolean,
    private val updateDownloading: Boolean,
    private val onUpdateCheck: () -> Unit,
    private val appVersion: String,
    private val onUpdateInstall: (AppUpdateInfo) -> Unit,
    private val hasNotificationPermission: Boolean,
    private val hasLocationPermission: Boolean,
    private val onLocationToggle: (Boolean) -> Unit,
    private val onSignOut: () -> Unit,
    private val badgeCount: Int?,
    private val onSupportOpen: (Uri) -> Unit,
    private val supportLinks: SupportLinks,
) : (LazyListScope) -> Unit {
    // Sections appear in the order of these item calls. No keys are given, so each item is
    // identified by its position, and reordering or inserting items shifts those positions.
    override fun invoke(listScope: LazyListScope) {
        // The first item is a fixed content lambda held in a shared object, so it captures nothing
        // from this class.
        listScope.item(content = `ComposableSingletons$SettingsAndAddressScreensKt`.lambda_1)
        // Each section is its own lazy item, so it is composed only when scrolled into view.
        listScope.item {
            settingsGeneralSection(settings, onSettingsChange)
        }
        listScope.item {
            botSection(
                botSyncInfo,
                onBotSyncAction,
                botLabel,
                botConnected,
                onBotConnect,
                onBotDisconnect,
                onBotRefresh,
                showBotDialog,
            )
        }
        listScope.item {
            accountsSection(
                linkedAccounts,
                selectedAccount,
                onAccountSelect,
                onAccountRemove,
                onAccountRename,
                renameTarget,
                onAddAddress,
                onEditAddress,
            )
        }
        // This item also receives the settings, theme and auto-update values and the context, so
        // those controls render inside the notifications section.
        listScope.item {
            notificationsSection(
                notificationsEnabled,
                onNotificationsToggle,
                settings,
                onSettingsChange,
                darkTheme,
                onThemeChange,
                autoUpdates,
                context,
            )
        }
        listScope.item { dashboardLinksSection(context) }
        // Update state, permission flags, the location toggle, sign-out, badge count and support
        // links all go to the app section, the last item in the list.
        listScope.item {
            appSection(
                updateInfo,
                updateAvailable,
                updateDownloading,
                onUpdateCheck,
                appVersion,
                onUpdateInstall,
                hasNotificationPermission,
                context,
                hasLocationPermission,
                onLocationToggle,
                onSignOut,
                badgeCount,
                onSupportOpen,
                supportLinks,
            )
        }
    }
}
