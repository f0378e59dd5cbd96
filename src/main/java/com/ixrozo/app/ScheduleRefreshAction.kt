/*
 * Each invoke calls refreshSchedules and then PushClient.pollPendingPushesAsync, in that order.
 * The sixteen refresh arguments sit in the same positions and types as in the add-address
 * handler's call, so each field's type, not its name, shows what it carries. For example, the
 * field called tomorrowSchedule holds the saved-address list, and the one called addresses holds a
 * Boolean state.
 */
package com.ixrozo.app

import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/** Refreshes the schedules and polls pending pushes. */
class ScheduleRefreshAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val addresses: MutableState<Boolean>,
    private val activeAddressId: MutableState<String>,
    private val settings: MutableState<String?>,
    private val statusMessage: MutableState<Boolean>,
    private val storage: Storage,
    private val onDone: () -> Unit,
    private val scheduleLoading: MutableState<Map<String, QueueSchedule>>,
    private val lastRefreshAt: MutableLongState,
    private val scheduleError: MutableState<ServerEmergencyState>,
    private val todaySchedule: MutableState<SupportLinks>,
    private val tomorrowSchedule: MutableState<List<SavedAddress>>,
    private val queueInfo: MutableState<String?>,
    private val lastUpdated: MutableState<Boolean>,
    private val pushStatus: MutableState<PreEmergencyState?>,
    private val outageNotice: MutableState<List<FeedPost>>,
) : () -> Unit {

    override fun invoke() {
        // Arguments follow refreshSchedules' positional order, ending with storage, onDone and
        // scope; unlike the add-address handler, no empty-cache check guards this call.
        refreshSchedules(
            addresses,
            activeAddressId,
            settings,
            statusMessage,
            scheduleLoading,
            scheduleError,
            todaySchedule,
            tomorrowSchedule,
            queueInfo,
            lastUpdated,
            pushStatus,
            outageNotice,
            lastRefreshAt,
            storage,
            onDone,
            scope,
        )
        // Runs on every invoke, right after the refresh call; the add-address handler has no
        // matching poll.
        PushClient.pollPendingPushesAsync(context)
    }
}
