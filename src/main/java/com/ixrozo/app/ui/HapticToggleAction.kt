package com.ixrozo.app.ui

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// Toggle handler: classId 0 switches the flag on when it is off, any other classId switches it off when it is on.
class HapticToggleAction(
    val enabled: Boolean,
    val feedback: HapticFeedback,
    val function: (Boolean) -> Unit,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // A tap only acts when it changes the flag. classId 0 only ever sends true, and the
            // other branch only ever sends false.
            0 -> if (!enabled) {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function(true)
            }
            else -> if (enabled) {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function(false)
            }
        }
    }
}
