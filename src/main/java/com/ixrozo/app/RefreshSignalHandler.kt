/*
 * Acts as a gate for a pushed refresh: a positive pushRefreshSignal value forwards every given
 * state unchanged to refreshSchedules, which does the fetch and the state updates. The function
 * holds no state of its own and does not reset the signal, so the caller decides how often it
 * runs, and each call with a positive value starts a new refresh.
 */
package com.ixrozo.app

import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.PreEmergencyState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the schedules and the server payload once [pushRefreshSignal] has been
 * raised above zero. No-op while still zero.
 */
fun refreshSignalHandler(
    pushRefreshSignal: MutableState<Long>,
    serverEmergency: MutableState<ServerEmergencyState>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    feedPosts: MutableState<List<FeedPost>>,
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    isServerReachable: MutableState<Boolean>,
    schedules: MutableState<Map<String, QueueSchedule>>,
    supportLinks: MutableState<SupportLinks>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    lastSyncMs: androidx.compose.runtime.MutableLongState,
    storage: Storage,
    onWidgetsChanged: () -> Unit
) {
    // Only a positive value counts: 0 or a negative value skips the refresh, while 1 and 7 both
    // trigger it, since the value is compared with zero and not with an earlier one.
    if (pushRefreshSignal.value > 0L) {
        refreshSchedules(
            scope = scope,
            isRefreshing = isRefreshing,
            errorBanner = errorBanner,
            lastStateHash = lastStateHash,
            isServerReachable = isServerReachable,
            schedules = schedules,
            serverEmergency = serverEmergency,
            supportLinks = supportLinks,
            addresses = addresses,
            activeAddrId = activeAddrId,
            showPreEmergency = showPreEmergency,
            preEmergency = preEmergency,
            feedPosts = feedPosts,
            lastSyncMs = lastSyncMs,
            storage = storage,
            onWidgetsChanged = onWidgetsChanged
        )
    }
}
