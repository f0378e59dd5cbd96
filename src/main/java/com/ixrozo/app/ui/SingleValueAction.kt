/*
 * Serves three unrelated callbacks from one object, with the private constructor's classId
 * choosing among them. The state and four untyped slots hold that callback's inputs. Each public
 * constructor fills the slots in a set order and invoke casts them back in that same order, so a
 * constructor and its branch must change together. Branch 0 receives a lazy grid's content
 * builder, branch 1 a Boolean for the bot mute setting, and the remaining branch a picked String.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.ixrozo.app.CrossFadeOrIdentityKey
import com.ixrozo.app.pushMuteTelegramChange
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

// One class backs three callbacks; classId picks which one runs.
@Suppress("UNCHECKED_CAST")
class SingleValueAction private constructor(
    private val classId: Int,
    private val state: MutableState<Any?>,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : (Any?) -> Unit {

    // Stores the picked value and clears the four other states.
    constructor(
        target: MutableState<*>,
        first: MutableState<*>,
        second: MutableState<*>,
        third: MutableState<*>,
        fourth: MutableState<*>,
    ) : this(2, target as MutableState<Any?>, first, second, third, fourth)

    // Sets the bot sync flag, saves it and pushes local changes to the bot.
    constructor(
        storage: Storage,
        botSync: MutableState<BotSyncInfo>,
        schedulesList: MutableState<out List<*>>,
        settings: MutableState<AppSettings>,
        scope: CoroutineScope,
    ) : this(1, botSync as MutableState<Any?>, storage, schedulesList, settings, scope)

    // Adds the queue cards to a LazyVerticalGrid.
    constructor(
        queues: List<*>,
        queuesMap: Map<*, *>,
        myQueue: String?,
        haptic: HapticFeedback,
        inspectedQueue: MutableState<String?>,
    ) : this(0, inspectedQueue as MutableState<Any?>, queues, queuesMap, myQueue, haptic)

    override fun invoke(arg: Any?) {
        when (classId) {
            0 -> {
                // The argument must be the grid's interval content; anything else fails with
                // ClassCastException.
                val content = arg as LazyGridIntervalContent
                val keyOf = CrossFadeOrIdentityKey(8)
                val queues = first as List<*>
                // One interval is added covering queues.size items, so an empty queue list adds an
                // interval of zero items.
                val size = queues.size
                val key = QueueGridItemKey(keyOf, 17, queues)
                val contentType = QueueGridContentType(1, queues)
                // The item content receives the queue list, the map, the user's queue and the
                // haptic source. It also receives inspectedQueue, the state that the third
                // constructor passed in.
                val itemContent = QueueGridItemContent(
                    queues,
                    second as Map<*, *>,
                    third as String?,
                    fourth as HapticFeedback,
                    state,
                )
                val item = ComposableLambdaImpl(699646206, itemContent, true)
                val span = QueueGridDefaultSpan.`INSTANCE$1`
                val interval = LazyGridInterval(key, span, contentType, item)
                content.intervals.addInterval(size, interval)
            }
            1 -> {
                val participate = arg as Boolean
                // copy changes only muteTgWhenAppOnline. The new object replaces the state before
                // saving, so the saved value and the one the push finds in state are the same
                // newInfo.
                val newInfo = (state.value as BotSyncInfo).copy(muteTgWhenAppOnline = participate)
                state.value = newInfo
                (first as Storage).saveBotSyncInfo(newInfo)
                // Schedules and settings are read as their current values when the callback runs,
                // not when it was built.
                val schedules = (second as MutableState<*>).value as List<*>
                val settings = (third as MutableState<*>).value as AppSettings
                pushMuteTelegramChange(
                    fourth as CoroutineScope,
                    state as MutableState<BotSyncInfo>,
                    schedules,
                    settings,
                    participate,
                )
            }
            else -> {
                val picked = arg as String
                // The picked String goes into the target state first, and then each of the four
                // other states is set to null.
                state.value = picked
                (first as MutableState<Any?>).value = null
                (second as MutableState<Any?>).value = null
                (third as MutableState<Any?>).value = null
                (fourth as MutableState<Any?>).value = null
            }
        }
    }
}
