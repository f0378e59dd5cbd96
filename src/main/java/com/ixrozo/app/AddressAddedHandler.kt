/*
 * Takes a newly added SavedAddress through a fixed order: the Compose states first, then storage,
 * then the remote side (the bot push, a push-client reconnect and a heartbeat), and last the
 * caller's onAddressesChanged callback. The handler itself reads only the address list, the
 * settings and the schedule cache. Most of its remaining fields are there only to be handed on, in
 * order, to refreshSchedules, which runs only when no schedule has been cached yet.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app

import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.BotSyncInfo
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableIntState
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

// Handles a newly added address: stores it, makes it active and syncs it with the bot.
internal class AddressAddedHandler(
    private val storage: Storage,
    private val context: Context,
    private val onAddressesChanged: () -> Unit,
    private val addresses: MutableState<List<SavedAddress>>,
    private val activeAddressId: MutableState<String?>,
    private val showAddForm: MutableState<Boolean>,
    private val showAddressSheet: MutableState<Boolean>,
    private val settings: MutableState<AppSettings>,
    private val scope: CoroutineScope,
    private val botSyncState: MutableState<BotSyncInfo>,
    private val scheduleCache: MutableState<Map<String, QueueSchedule>>,
    private val scheduleStatus: MutableState<Boolean>,
    private val scheduleError: MutableState<String>,
    private val scheduleUpdatedAt: MutableState<String?>,
    private val scheduleSource: MutableState<Boolean>,
    private val lastRefreshMillis: MutableLongState,
    private val currentSchedule: MutableState<ServerEmergencyState>,
    private val addressCheck: MutableState<SupportLinks>,
    private val isRefreshing: MutableState<Boolean>,
    private val refreshMessage: MutableState<PreEmergencyState?>,
    private val hasPower: MutableState<List<FeedPost>>,
    private val counter: MutableIntState,
) : (SavedAddress) -> Unit {
    override fun invoke(newAddr: SavedAddress) {
        // The address is appended without checking its id, so adding one whose id already exists
        // leaves two entries; with an empty list the result is just the new address.
        val updated = addresses.value + newAddr
        addresses.value = updated; activeAddressId.value = newAddr.id
        storage.saveAddresses(updated)
        storage.setActiveAddressId(newAddr.id)
        showAddForm.value = false; showAddressSheet.value = false
        // These calls come after the state and storage writes, and the bot push gets the new list
        // and the current settings as explicit arguments.
        pushLocalChangesToBot(scope, addresses, settings, botSyncState, updated, settings.value)
        PushClient.reconnectNow(context)
        sendHeartbeat(scope, storage, context, false)
        onAddressesChanged()
        // Nothing cached yet: load schedules right away.
        if (scheduleCache.value.isEmpty()) {
            // Arguments go in refreshSchedules' fixed positional order. With a non-empty cache the
            // load is skipped and the existing entries stay, even if the new address has no entry
            // there yet.
            refreshSchedules(
                scheduleStatus,
                scheduleError,
                scheduleUpdatedAt,
                scheduleSource,
                scheduleCache,
                currentSchedule,
                addressCheck,
                addresses,
                activeAddressId,
                isRefreshing,
                refreshMessage,
                hasPower,
                lastRefreshMillis,
                storage,
                onAddressesChanged,
                scope,
            )
        }
        // Runs whether or not the refresh was started, and sets counter's intValue to 0 as the
        // last step.
        setCounter(0, counter)
    }
}
