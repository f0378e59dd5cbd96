package com.ixrozo.app

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/** Refreshes the schedules and polls pending pushes. */
class SvitloMainRootLambda30(
    private val context: Context,
    private val scope: CoroutineScope,
    private val addresses: MutableState<*>,
    private val activeAddressId: MutableState<*>,
    private val settings: MutableState<*>,
    private val statusMessage: MutableState<*>,
    private val storage: Storage,
    private val onDone: () -> Unit,
    private val scheduleLoading: MutableState<*>,
    private val lastRefreshAt: MutableLongState,
    private val scheduleError: MutableState<*>,
    private val todaySchedule: MutableState<*>,
    private val tomorrowSchedule: MutableState<*>,
    private val queueInfo: MutableState<*>,
    private val lastUpdated: MutableState<*>,
    private val pushStatus: MutableState<*>,
    private val outageNotice: MutableState<*>,
) : () -> Unit {

    override fun invoke() {
        // The state holders are passed, not their current values, so refreshSchedules can read and
        // update them.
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
        // This runs right after refreshSchedules returns. It does not wait on anything launched in
        // scope, so each refresh also polls pending pushes.
        PushClient.pollPendingPushesAsync(context)
    }
}
