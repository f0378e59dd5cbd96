/*
 * Wraps a feed refresh as a no-argument callback. When the busy flag is false it launches
 * refreshFeed in the given scope, passing the busy flag, eleven feed states, a counter, storage
 * and onRefresh; when the flag is true it does nothing. The numbered fields say nothing about
 * their roles, so what each one holds depends on refreshFeed's parameter order. Several fields
 * share a type, such as feedState1 and feedState9 (Boolean) or feedState3 and feedState8
 * (String?), so swapping them would still compile and would put data in the wrong state.
 */
package com.ixrozo.app

import com.ixrozo.app.data.SupportLinks
import com.ixrozo.app.data.ServerEmergencyState
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.QueueSchedule
import com.ixrozo.app.data.PreEmergencyState
import com.ixrozo.app.data.FeedPost
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches refreshFeed unless a refresh is already running. */
internal class SvitloRefreshLauncher(
    private val isBusy: MutableState<Boolean>,
    private val feedState1: MutableState<Boolean>,
    private val feedState2: MutableState<String>,
    private val feedState3: MutableState<String?>,
    private val feedState4: MutableState<Map<String, QueueSchedule>>,
    private val feedState5: MutableState<ServerEmergencyState>,
    private val feedState6: MutableState<SupportLinks>,
    private val feedState7: MutableState<List<SavedAddress>>,
    private val feedState8: MutableState<String?>,
    private val feedState9: MutableState<Boolean>,
    private val feedState10: MutableState<PreEmergencyState?>,
    private val feedState11: MutableState<List<FeedPost>>,
    private val feedCount: MutableLongState,
    private val storage: Storage,
    private val onRefresh: () -> Unit,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // This launcher only reads isBusy and never sets it; refreshFeed receives the same state
        // as its first argument.
        if (!isBusy.value) {
            // The refresh runs in a coroutine, so invoke returns immediately and onRefresh is
            // handed to refreshFeed rather than called here.
            scope.launch {
                refreshFeed(
                    isBusy,
                    feedState1,
                    feedState2,
                    feedState3,
                    feedState4,
                    feedState5,
                    feedState6,
                    feedState7,
                    feedState8,
                    feedState9,
                    feedState10,
                    feedState11,
                    feedCount,
                    storage,
                    onRefresh,
                )
            }
        }
    }
}
