@file:Suppress("ClassName", "ObjectPropertyName", "UNCHECKED_CAST")

package com.ixrozo.app.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.ixrozo.app.data.LivePowerStatus

// The queue grid of FeedAndQueuesScreensLambda1 (kind 0) takes its item key, content type, span
// and item content under the names R8 gave the lambdas of `items(queues, key = { it })`.

/** The grid's default span: one cell. */
object `LazyGridState$Companion$Saver$1` {
    @JvmField val `INSTANCE$1`: LazyGridItemSpanScope.(Int) -> GridItemSpan = { GridItemSpan(1) }
}

/** An item's key: [keyOf] applied to the item at the index. */
class `Latch$await$2$2`(private val keyOf: (Any?) -> Any?, private val classId: Int, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(items[index])!!
}

/** An item's content type: none, as `items` gives by default. */
class `FeedAndQueuesScreensKt$FeedScreen$1$invoke$lambda$3$lambda$2$$inlined$items$default$3`(
    private val classId: Int,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

/** One queue tile of the grid. */
class `FeedAndQueuesScreensKt$AllQueuesScreen$lambda$33$lambda$32$lambda$31$$inlined$items$default$5`(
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
