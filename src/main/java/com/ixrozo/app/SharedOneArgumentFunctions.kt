/*
 * One invoke serves many lambdas: classId picks a branch, and value is cast to what that branch
 * needs, so a wrong type throws. Branches 0 to 4 build AnimatedContent transitions from the
 * scope's initial and target states. Branches 5 to 10 pass an Int or String through, negate an
 * Int, or return an id. Branches 11 to 16 turn a TimeSlot into text through WidgetUpdater and
 * SyncWorker helpers. Every other classId casts value to a coroutine context element and returns
 * it as a CoroutineDispatcher, or null when it is another kind of element.
 */
package com.ixrozo.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import com.ixrozo.app.data.FeedPost
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.TimeSlot
import com.ixrozo.app.widget.WidgetUpdater
import com.ixrozo.app.worker.SyncWorker
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

// Shared one-argument lambdas of MainActivity, selected by classId.
internal class SharedOneArgumentFunctions(
    private val classId: Int,
) : (Any?) -> Any? {
    @Suppress("MagicNumber", "UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (classId) {
        // Branches 3 and 1 ignore value and differ only in fade-in length, 200 ms here against 220
        // ms for 1; both fade out over 150 ms.
        3 -> fadeIn(tween(200)) togetherWith fadeOut(tween(150))
        2 -> {
            val scope = value as AnimatedContentTransitionScope<Int>
            // Moving from state 0 to 2 gives direction 1, while 2 to 0 and equal states give -1.
            // TabSlideOffset gets the direction with second argument 2 for the entering slide and
            // 3 for the exiting one, while branch 0 uses 0 and 1 with shorter tweens.
            val direction = if (scope.targetState > scope.initialState) 1 else -1
            (
                slideInHorizontally(tween(240), TabSlideOffset(direction, 2)) +
                    fadeIn(tween(220))
                ) togetherWith (
                slideOutHorizontally(tween(180), TabSlideOffset(direction, 3)) +
                    fadeOut(tween(150))
                )
        }
        1 -> fadeIn(tween(220)) togetherWith fadeOut(tween(150))
        0 -> {
            val scope = value as AnimatedContentTransitionScope<Int>
            val targetIndex = scope.targetState
            val initialIdx = scope.initialState
            val direction = if (targetIndex > initialIdx) 1 else -1
            (
                slideInHorizontally(tween(220), TabSlideOffset(direction, 0)) +
                    fadeIn(tween(200))
                ) togetherWith (
                slideOutHorizontally(tween(170), TabSlideOffset(direction, 1)) +
                    fadeOut(tween(140))
                )
        }

        // Digits roll upward when counting up (including the 9 -> 0 wrap), downward otherwise.
        4 -> {
            val scope = value as AnimatedContentTransitionScope<Char>
            // Example: '3' to '7' and '9' to '0' take the else branch and roll upward, while '7'
            // to '3' and '5' to '5' enter from above and leave downward; chars compare by code, so
            // digit order holds.
            if (scope.targetState <= scope.initialState &&
                (scope.targetState != '0' || scope.initialState != '9')
            ) {
                (slideInVertically { -it } + fadeIn(tween(220))) togetherWith
                    (slideOutVertically { it } + fadeOut(tween(220)))
            } else {
                (slideInVertically { it } + fadeIn(tween(220))) togetherWith
                    (slideOutVertically { -it } + fadeOut(tween(220)))
            }
        }
        5 -> value as Int
        // Branches 6 and 7 both negate, so 3 becomes -3; branch 5 returns the Int unchanged.
        6 -> -(value as Int)
        7 -> -(value as Int)
        8 -> value as String
        // Branches 9 and 10 key feed posts and saved addresses by their id field.
        9 -> (value as FeedPost).id
        10 -> (value as SavedAddress).id
        // Branches 11 to 16 delegate to extension functions on WidgetUpdater and on SyncWorker's
        // companion, each building its text from the slot's start and end minutes.
        11 -> WidgetUpdater.slotSelector(value as TimeSlot)
        12 -> WidgetUpdater.slotMapper(value as TimeSlot)
        13 -> WidgetUpdater.slotProjection(value as TimeSlot)
        14 -> SyncWorker.slotSelector(value as TimeSlot)
        15 -> SyncWorker.slotMapper(value as TimeSlot)
        16 -> SyncWorker.slotProjection(value as TimeSlot)
        else -> value as CoroutineContext.Element as? CoroutineDispatcher
    }
}
