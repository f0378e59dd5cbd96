/*
 * Sets a shared integer selection with a long-press haptic. classId both picks the value written
 * and decides whether the write is guarded by a check on the current value.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class HapticIndexSelectionAction(
    private val feedback: HapticFeedback,
    private val state: MutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Branches 0 and 1 act only on a change. With the state at 0, classId 0 gives no
                // haptic and no write, while a state of 2 is set to 0 with feedback.
                if (state.intValue != 0) {
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 0
                }
            }
            1 -> {
                if (state.intValue != 1) {
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 1
                }
            }
            // From here on the writes are unconditional, so choosing the current value again still
            // vibrates. classIds 2 and 5 write 0, classId 3 and the else branch write 1, and
            // classId 4 writes 2.
            2 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 0
            }
            3 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 1
            }
            4 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 2
            }
            5 -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 0
            }
            else -> {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress); state.intValue = 1
            }
        }
    }
}
