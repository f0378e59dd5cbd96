package com.ixrozo.app

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ServerEmergencyState

/**
 * Ховає pre-emergency, якщо черга активної адреси не в екстреному стані
 * або для неї немає графіка.
 */
fun refreshPreEmergency(
    activeAddress: SavedAddress?,
    serverEmergency: MutableState<ServerEmergencyState>,
    preEmergency: MutableState<PreEmergencyState?>,
    showPreEmergency: MutableState<Boolean>,
) {
    val qKey = activeAddress?.queueKey
    // The active address must have a queue key, that queue must be in emergency, and the schedule
    // must contain that key.
    val inPreEmergency = serverEmergency.value.isQueueInEmergency(qKey)
        && qKey != null
        && preEmergency.value?.schedules?.containsKey(qKey) == true
    // This only hides the banner and never sets the flag to true.
    if (!inPreEmergency) showPreEmergency.value = false
}
