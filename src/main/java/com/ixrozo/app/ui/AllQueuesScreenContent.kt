/*
 * Calls AllQueuesScreen again with the queue map, the user's queue, the time and the open handler
 * captured at construction, plus the composer it receives. It passes the stored flags with the
 * lowest bit set through updateChangedFlags, and $force is not read. Because now is fixed here, a
 * restart redraws with the same time, not the current one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import java.time.LocalDateTime

class AllQueuesScreenContent(
    private val queuesMap: Map<String, com.ixrozo.app.data.QueueSchedule>,
    private val myQueue: String?,
    private val now: LocalDateTime,
    private val onOpenQueueFromFeed: (String?) -> Unit,
    private val `$changed`: Int,
) : (ComposerImpl?, Int) -> Unit {
    override fun invoke(
        composerImpl: ComposerImpl?,
        `$force`: Int,
    ) {
        val `$composer` = composerImpl
        AllQueuesScreen(queuesMap, myQueue, now, onOpenQueueFromFeed, `$composer`, updateChangedFlags(`$changed` or 1))
    }
}
