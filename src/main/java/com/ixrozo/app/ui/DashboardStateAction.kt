package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.ixrozo.app.data.AppSettings

/**
 * Switches the dashboard to a fixed tab index, with haptic feedback before the state change.
 */
internal class DashboardStateAction(
    private val feedback: HapticFeedback,
    private val tab: Int,
    private val selectedTab: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        selectedTab.value = tab
    }
}

// Applies the chosen value to the settings and clears the related flag
internal class SettingsUpdateAction(
    private val value: Int,
    private val settings: AppSettings,
    private val onSettingsChange: (AppSettings) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Both fields change in one copy, so onSettingsChange receives a single consistent update.
        onSettingsChange(settings.copy(reminderMinutes = value, reminderShown = false))
    }
}
