/*
 * Polls the server every three seconds for as long as the calling coroutine lives. Each round asks
 * YasnoApi for the state only if it differs from the hash in lastStateHash, and marks the server
 * reachable or unreachable by whether that call threw. Any returned payload goes to
 * applyServerPayload along with the shared states it updates.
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
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.delay

/**
 * Foreground polling every 3s: asks the server for its state only if it changed since
 * [lastStateHash] and applies a new payload. Does nothing if started while backgrounded.
 */
suspend fun serverPollLoop(
    isForeground: androidx.compose.runtime.State<Boolean>,
    lastStateHash: MutableState<String?>,
    isServerReachable: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    schedules: MutableState<Map<String, QueueSchedule>>,
    lastSyncMs: androidx.compose.runtime.MutableLongState,
    serverEmergency: MutableState<ServerEmergencyState>,
    supportLinks: MutableState<SupportLinks>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    feedPosts: MutableState<List<FeedPost>>
) {
    // Foreground is checked once, at entry, and later changes to isForeground are not read inside
    // the loop.
    if (!isForeground.value) return
    while (true) {
        // Waiting before the first request puts it three seconds after start, and cancellation at
        // this delay ends the loop.
        delay(3_000)
        // Only the fetch itself counts as a reachability failure.
        runCatching { YasnoApi.fetchServerStateIfChanged(lastStateHash.value) }
            .onSuccess { state ->
                isServerReachable.value = true
                // Reachability and the banner are reset before the payload is applied, and
                // applyServerPayload receives both of these states as well.
                errorBanner.value = ""
                // A null state means nothing changed, so the current states keep their values.
                if (state != null) {
                    applyServerPayload(
                        storage = storage,
                        onWidgetsChanged = onWidgetsChanged,
                        isServerReachable = isServerReachable,
                        errorBanner = errorBanner,
                        lastStateHash = lastStateHash,
                        schedules = schedules,
                        lastSyncMs = lastSyncMs,
                        serverEmergency = serverEmergency,
                        supportLinks = supportLinks,
                        addresses = addresses,
                        activeAddrId = activeAddrId,
                        showPreEmergency = showPreEmergency,
                        preEmergency = preEmergency,
                        feedPosts = feedPosts,
                        payload = state
                    )
                }
            }
            .onFailure {
                // On failure the error banner is left as it was.
                isServerReachable.value = false
            }
    }
}
