@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * Click action for one queue entry. It plays a haptic tick, then stores its queue key in a shared
 * nullable state, so any composable reading that state recomposes with this queue as the inspected
 * one.
 */
class AllQueuesScreenQueueClick(
    private val haptic: HapticFeedback,
    private val qKey: String,
    private val inspectedQueue: MutableState<String?>,
) : () -> Unit {
    /**
     * This vibrates before setting the inspected queue.
     */
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        // Replaces any earlier key; this action never sets the state back to null.
        inspectedQueue.value = qKey
    }
}
