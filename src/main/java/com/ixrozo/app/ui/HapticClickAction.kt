/*
 * Wraps a click callback so that each press first fires a long-press haptic and then runs
 * function. The object is itself the () -> Unit callback, so it can be passed wherever a plain
 * click lambda is expected.
 */
package com.ixrozo.app.ui

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// Click handler shared by several call sites: haptic feedback, then the action; classId tells the call sites apart.
class HapticClickAction(
    val feedback: HapticFeedback,
    val function: () -> Unit,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Every branch, including else, does the same two steps in the same order, so every
        // classId value behaves identically and the haptic always comes before the action.
        when (classId) {
            0 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
            1 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
            2 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
            3 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
            4 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
            else -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                function()
            }
        }
    }
}
