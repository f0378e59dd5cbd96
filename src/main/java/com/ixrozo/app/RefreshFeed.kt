/*
 * Fetches the server state and, when a result arrives, hands it to applyServerPayload together
 * with every screen state holder and storage. applyServerPayload is the only code here that
 * touches those holders. isFeedRefreshing is raised before the fetch and lowered after it,
 * bracketing the fetch and any apply.
 */
package com.ixrozo.app

import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.YasnoApi

internal suspend fun refreshFeed(
    isFeedRefreshing: MutableState<Boolean>,
    isServerReachable: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    schedules: MutableState<Map<String, QueueSchedule>>,
    serverEmergency: MutableState<ServerEmergencyState>,
    supportLinks: MutableState<SupportLinks>,
    addresses: MutableState<List<SavedAddress>>,
    activeAddrId: MutableState<String?>,
    showPreEmergency: MutableState<Boolean>,
    preEmergency: MutableState<PreEmergencyState?>,
    feedPosts: MutableState<List<FeedPost>>,
    lastSyncMs: MutableLongState,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
) {
    isFeedRefreshing.value = true
    // A thrown error and a null result are treated the same: nothing is applied and the existing
    // schedules, posts and banners stay as they were.
    val state = runCatching { YasnoApi.fetchServerStateIfChanged(null) }.getOrNull()
    if (state != null) {
        applyServerPayload(
            storage,
            onWidgetsChanged,
            isServerReachable,
            errorBanner,
            lastStateHash,
            schedules,
            lastSyncMs,
            serverEmergency,
            supportLinks,
            addresses,
            activeAddrId,
            showPreEmergency,
            preEmergency,
            feedPosts,
            state,
        )
    }
    // Reached on both paths, whether or not a state arrived, so the refresh indicator clears even
    // when nothing changed.
    isFeedRefreshing.value = false
}
