/*
 * Runs one refresh cycle against the schedule server. It marks the refresh as running and fetches
 * the server state. On success, a non-null payload goes to applyServerPayload along with the
 * Compose state holders that function updates. Both success and failure set isServerReachable, so
 * that flag reflects only the latest attempt. The caller owns every MutableState passed in and
 * must call this from a coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.ixrozo.app

import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.YasnoApi

suspend fun refreshSchedules(
    isRefreshing: MutableState<Boolean>,
    errorBanner: MutableState<String>,
    lastStateHash: MutableState<String?>,
    isServerReachable: MutableState<Boolean>,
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
    onWidgetsChanged: () -> Unit
) {
    isRefreshing.value = true
    // Clearing the banner first means an error from an earlier attempt does not linger after a
    // successful refresh; a failed fetch writes a new message below.
    errorBanner.value = ""

    // runCatching turns an exception from the fetch, such as a network error, into a failed Result
    // instead of letting it escape, so a failed fetch still reaches the failure branch and the
    // final reset.
    val result = runCatching {
        YasnoApi.fetchServerStateIfChanged(null)
    }

    result.onSuccess { payload ->
        isServerReachable.value = true
        // A null payload marks the server reachable but changes nothing else, so the schedules
        // already shown stay as they are.
        payload?.let { raw ->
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
                payload = raw
            )
        }
    }

    result.onFailure {
        isServerReachable.value = false
        // Cached schedules are still shown, so the banner only mentions offline mode
        errorBanner.value = if (schedules.value.isNotEmpty()) {
            "Немає зв'язку із сервером — показано збережений офлайн-графік"
        } else {
            "Помилка з'єднання із сервером Світло Дніпро. Перевірте інтернет."
        }
    }

    // Reached after either branch, which ends the refresh indicator.
    isRefreshing.value = false
}
