/*
 * Draws one lazy-list item: a SectionCard with a fixed title whose content is
 * SettingsAppSectionContent. Each constructor value is forwarded to it by name without change. The
 * class keeps no state of its own, so new update, progress, push or link values reach the screen
 * only through a new instance.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.SupportLinks

class AppSectionItem(
    private val updateAvailable: AppUpdateInfo?,
    private val updateReadyToInstall: Boolean,
    private val isCheckingUpdate: Boolean,
    private val onCheckUpdatesNow: () -> Unit,
    private val updateStatusMessage: String?,
    private val onOpenUrl: (String) -> Unit,
    private val isPushOnline: Boolean,
    private val context: Context,
    private val testPushEnabled: Boolean,
    private val onToggleTestPush: (Boolean) -> Unit,
    private val onAddTestQueue: () -> Unit,
    private val updateProgress: Int?,
    private val onInstallUpdate: (AppUpdateInfo) -> Unit,
    private val supportLinks: SupportLinks?
) {
    /**
     * Must run inside composition. The scope parameter gives the method the shape of an item
     * content slot, but nothing here reads it.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
SectionCard("Додаток і спільнота") {
        SettingsAppSectionContent(
            updateAvailable = updateAvailable,
            updateReadyToInstall = updateReadyToInstall,
            isCheckingUpdate = isCheckingUpdate,
            onCheckUpdatesNow = onCheckUpdatesNow,
            updateStatusMessage = updateStatusMessage,
            onOpenUrl = onOpenUrl,
            isPushOnline = isPushOnline,
            context = context,
            testPushEnabled = testPushEnabled,
            onToggleTestPush = onToggleTestPush,
            onAddTestQueue = onAddTestQueue,
            updateProgress = updateProgress,
            onInstallUpdate = onInstallUpdate,
            supportLinks = supportLinks
        )
    }
    }
}
