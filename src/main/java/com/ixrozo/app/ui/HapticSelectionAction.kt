package com.ixrozo.app.ui

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.ixrozo.app.data.SavedAddress

// Selection handler: unless the item is already selected, gives haptic feedback and passes
// the item's value on; classId picks the kind of value (format, address or nav item).
class HapticSelectionAction(
    val enabled: Boolean,
    val feedback: HapticFeedback,
    val function: (Any?) -> Unit,
    val value: Any?,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // enabled marks the item as already selected. A tap on it gives no feedback and no
            // callback.
            0 -> if (!enabled) {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                // A value that does not match classId throws ClassCastException. classId 0 expects
                // a String, 1 a SavedAddress, and any other a LiquidNavItem.
                function(value as String)
            }
            1 -> if (!enabled) {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                val address = value as SavedAddress
                function(address)
            }
            else -> {
                if (!enabled) {
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    // This branch passes the item's index, not the item itself.
                    val index = (value as LiquidNavItem).index
                    function(index)
                }
            }
        }
    }
}
