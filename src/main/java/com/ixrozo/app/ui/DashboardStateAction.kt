/*
 * Callback for picking a tab that gives a long-press haptic pulse on each call, then stores its
 * fixed tab index in shared state.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DashboardStateAction(
    private val feedback: HapticFeedback,
    private val tab: Int,
    private val selectedTab: MutableState<Int>
) : () -> Unit {

    override fun invoke() {
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        // Compose readers of selectedTab recompose with this tab.
        selectedTab.value = tab
    }
}
