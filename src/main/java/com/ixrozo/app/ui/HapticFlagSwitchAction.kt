/*
 * Holds a haptic source and two snapshot states. When invoked, it gives a text-handle-move haptic
 * and then writes both states: the Boolean flag first, then the integer filter value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// classId 0 switches the flag off, any other value switches it on; both reset the filter.
class HapticFlagSwitchAction(
    private val haptic: HapticFeedback,
    private val enabledState: MutableState<Boolean>,
    private val filterDelegate: ParcelableSnapshotMutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                enabledState.value = false
                // The filter value goes back to 0 in both branches. This happens even when the
                // flag already had its target value, so switching either way restarts the filter.
                filterDelegate.intValue = 0
            }
            else -> {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                enabledState.value = true
                filterDelegate.intValue = 0
            }
        }
    }
}
