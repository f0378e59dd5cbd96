/*
 * Renders the notifications and background-work section as one lazy-list item. The instance holds
 * permission, settings, live-service and battery-optimisation state along with their callbacks,
 * and invoke passes every one of them unchanged into NotificationsSectionContent inside a titled
 * SectionCard.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixrozo.app.data.AppSettings

/**
 * Values are fixed at construction, so the card only shows changed permission, settings or service
 * state once a new instance is built.
 */
class NotificationsSectionItem(
    private val hasNotifPerm: Boolean,
    private val onRequestNotificationPerm: () -> Unit,
    private val settings: AppSettings,
    private val onUpdateSettings: (AppSettings) -> Unit,
    private val liveServiceEnabled: Boolean,
    private val onToggleLiveService: (Boolean) -> Unit,
    private val isIgnoringBattery: Boolean,
    private val context: Context
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The LazyItemScope receiver is not passed on, so the content lays itself out without
        // item-scoped modifiers.
        SectionCard("Сповіщення та фонова робота") {
            NotificationsSectionContent(hasNotifPerm = hasNotifPerm, onRequestNotificationPerm = onRequestNotificationPerm, settings = settings, onUpdateSettings = onUpdateSettings, liveServiceEnabled = liveServiceEnabled, onToggleLiveService = onToggleLiveService, isIgnoringBattery = isIgnoringBattery, context = context)
        }
    }
}
