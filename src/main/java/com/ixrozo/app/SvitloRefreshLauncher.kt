package com.ixrozo.app

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches refreshFeed unless a refresh is already running. */
internal class SvitloRefreshLauncher(
    private val isBusy: MutableState<Boolean>,
    private val feedState1: MutableState<Any?>,
    private val feedState2: MutableState<Any?>,
    private val feedState3: MutableState<Any?>,
    private val feedState4: MutableState<Any?>,
    private val feedState5: MutableState<Any?>,
    private val feedState6: MutableState<Any?>,
    private val feedState7: MutableState<Any?>,
    private val feedState8: MutableState<Any?>,
    private val feedState9: MutableState<Any?>,
    private val feedState10: MutableState<Any?>,
    private val feedState11: MutableState<Any?>,
    private val feedCount: MutableLongState,
    private val storage: Storage,
    private val onRefresh: () -> Unit,
    private val scope: CoroutineScope,
) : () -> Unit {
    /**
     * Exposed as a plain () -> Unit, so callers can trigger a refresh without holding the feed
     * states or storage.
     */
    override fun invoke() {
        // A tap while isBusy is true starts nothing. isBusy is handed to refreshFeed, so clearing
        // it is left to that call.
        if (!isBusy.value) {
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
