@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.PlatformHapticFeedback

class AllQueuesScreenQueueClick(
    private val haptic: HapticFeedback,
    private val qKey: String,
    private val inspectedQueue: MutableState<String?>,
) : () -> Unit {
    /**
     * This vibrates before setting the inspected queue. haptic must be a PlatformHapticFeedback,
     * or the cast throws.
     */
    override fun invoke() {
        (haptic as PlatformHapticFeedback).performHapticFeedback_CdsT49E()
        inspectedQueue.value = qKey
    }
}
