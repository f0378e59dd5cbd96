@file:Suppress("ClassName", "ObjectPropertyName", "UNCHECKED_CAST")

package com.ixrozo.app.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.ixrozo.app.data.LivePowerStatus

// The queue grid of SingleValueAction (kind 0) takes its item key, content type, span
// and item content under the names R8 gave the lambdas of `items(queues, key = { it })`.

/** The grid's default span: one cell. */
object QueueGridDefaultSpan {
    @JvmField val `INSTANCE$1`: LazyGridItemSpanScope.(Int) -> GridItemSpan = { GridItemSpan(1) }
}

/** An item's key: [keyOf] applied to the item at the index. */
class QueueGridItemKey(private val keyOf: (Any?) -> Any?, private val classId: Int, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(items[index])!!
}

/** An item's content type: none, as `items` gives by default. */
class QueueGridContentType(
    private val classId: Int,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

/** One queue tile of the grid. */
class QueueGridItemContent(
    private val queues: List<*>,
    private val statuses: Map<*, *>,
    private val activeQueueKey: String?,
    private val haptic: HapticFeedback,
    private val inspectedQueue: MutableState<Any?>,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) = composer.call {
        QueueListItem(
            queues[index] as String, statuses as Map<String, LivePowerStatus>, activeQueueKey, haptic,
            inspectedQueue as MutableState<String?>,
        )
    }
}
