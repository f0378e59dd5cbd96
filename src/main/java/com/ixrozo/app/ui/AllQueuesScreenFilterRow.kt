/*
 * Draws three filter pills inside a flow row. Each pill shows a count and is marked selected when
 * the shared integer filter state equals its index. Each pill's click action is kept in the
 * composer's slot table inside its own replace group, so the same action object is reused across
 * recompositions. The filter state is read during composition, so a write to it elsewhere
 * recomposes this row and moves the selection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.hapticfeedback.HapticFeedback

// Filter pills: all queues (0), queues with power (1), queues without power (2).
@Suppress("UNCHECKED_CAST")
class AllQueuesScreenFilterRow(
    private val queuesList: List<*>,
    private val haptic: HapticFeedback,
    private val onCount: Int,
    private val offCount: Int,
    private val filterDelegate: ParcelableSnapshotMutableIntState,
) : (FlowRowScopeInstance, ComposerImpl, Int) -> Unit {
    override fun invoke(
        `$this$FlowRow`: FlowRowScopeInstance,
        composerImpl: ComposerImpl,
        `$changed`: Int,
    ) {
        val `$composer` = composerImpl
        // When the masked change bits equal 16 and the composer allows skipping, nothing is drawn
        // again and the previous output is kept.
        if (`$changed` and 0x11 == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Only this first count comes from the list size; the other two pills show the counts
            // passed in as they are.
            val allLabel = "\u0423\u0441\u0456 (" + queuesList.size + ")"
            val allSelected = filterDelegate.intValue == 0
            `$composer`.startReplaceGroup(-1271247716)
            val hapticChanged = `$composer`.changedInstance(haptic)
            var allClick = `$composer`.rememberedValue()
            // A new action is built on first composition, when the slot still holds
            // Composer.Empty, or when the haptic instance differs from the one seen last time;
            // otherwise the remembered one is reused.
            if (hapticChanged || allClick == Composer.Empty) {
                allClick = HapticIndexSelectionAction(haptic, filterDelegate, 2)
                `$composer`.updateRememberedValue(allClick)
            }
            val onAllClick = allClick as () -> Unit
            // The group is closed before FilterPill runs, so the pill's own slots stay outside
            // this remember group; each pill uses a distinct group key, so the three cached
            // actions never share a slot.
            `$composer`.end(false)
            FilterPill(allLabel, allSelected, onAllClick, `$composer`, 0)

            val onLabel = "\u0404 (" + onCount + ")"
            val onSelected = filterDelegate.intValue == 1
            `$composer`.startReplaceGroup(-1271242116)
            val hapticChanged1 = `$composer`.changedInstance(haptic)
            var onClick = `$composer`.rememberedValue()
            if (hapticChanged1 || onClick == Composer.Empty) {
                // Same remember pattern as the first pill, with its own group key and index
                // argument.
                onClick = HapticIndexSelectionAction(haptic, filterDelegate, 3)
                `$composer`.updateRememberedValue(onClick)
            }
            val onOnClick = onClick as () -> Unit
            `$composer`.end(false)
            FilterPill(onLabel, onSelected, onOnClick, `$composer`, 0)

            val offLabel = "\u041d\u0435\u043c\u0430\u0454 (" + offCount + ")"
            val offSelected = filterDelegate.intValue == 2
            `$composer`.startReplaceGroup(-1271236356)
            val hapticChanged2 = `$composer`.changedInstance(haptic)
            var offClick = `$composer`.rememberedValue()
            if (hapticChanged2 || offClick == Composer.Empty) {
                offClick = HapticIndexSelectionAction(haptic, filterDelegate, 4)
                `$composer`.updateRememberedValue(offClick)
            }
            val onOffClick = offClick as () -> Unit
            `$composer`.end(false)
            // The last pill repeats the pattern, so the row always shows exactly three pills in
            // this order.
            FilterPill(offLabel, offSelected, onOffClick, `$composer`, 0)
        }
    }
}
