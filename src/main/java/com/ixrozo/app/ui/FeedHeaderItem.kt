@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

/*
 * Composes the top item of a lazy feed list: a full-width row with a title column on the left and
 * a square refresh button on the right. The button's content is FeedScreenContent branch 0, so one
 * isRefreshing value both disables the button and swaps its icon for a spinner. A click runs a
 * remembered lambda that plays long-press haptic feedback and then calls onRefresh. Nodes are
 * built straight through the composer, so each startReusableNode must be matched by end(true) in
 * nesting order.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * All three values are fixed per instance. The remember step below rebuilds the click handler
 * whenever haptic or onRefresh differs from the previous composition.
 */
class FeedHeaderItem(
    val isRefreshing: Boolean,
    val haptic: HapticFeedback,
    val onRefresh: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        val `$composer` = p2 as ComposerImpl
        val `$changed`: Int = p3
        run {
            // Skips only when bit 0 of the mask is 0, bit 4 is 1 and the composer is skipping. For
            // example, a mask of 16 gives 16 and 17 = 16 and may skip. A mask of 17 always runs
            // the body.
            if ((`$changed` and 0b00010001) == 0b00010000 && `$composer`.skipping) {
                `$composer`.skipToGroupEnd()
                return@run
            }
            // Full-width row: title column on the left, refresh button on the right
            val fillWidth = SizeKt.FillWholeMaxWidth
            // SpaceBetween puts the title column at the start and the button at the end of the
            // full width, both centred vertically.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, `$composer`, 54)
            val rowKeyHash = `$composer`.compoundKeyHash
            val rowLocals = `$composer`.currentCompositionLocalScope()
            val rowMaterialized = ComposedModifierKt.materializeModifier(`$composer`, fillWidth)
            val constructor = ComposeUiNode.Constructor
            `$composer`.startReusableNode()
            if (`$composer`.inserting) {
                `$composer`.createNode(constructor)
            } else {
                `$composer`.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(`$composer`, rowPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(`$composer`, rowLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (`$composer`.inserting || `$composer`.rememberedValue() != rowKeyHash) {
                ComposeNodeKeyHash.set(rowKeyHash, `$composer`, rowKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(`$composer`, rowMaterialized, setModifier)

            // The column's modifier is a bare Modifier, so it takes only the width its two texts
            // need.
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, `$composer`, 0)
            val columnKeyHash = `$composer`.compoundKeyHash
            val columnLocals = `$composer`.currentCompositionLocalScope()
            val columnMaterialized = ComposedModifierKt.materializeModifier(`$composer`, Modifier)
            `$composer`.startReusableNode()
            if (`$composer`.inserting) {
                `$composer`.createNode(constructor)
            } else {
                `$composer`.useNode()
            }
            Updater.set_impl(`$composer`, columnPolicy, setMeasurePolicy)
            Updater.set_impl(`$composer`, columnLocals, setLocals)
            if (`$composer`.inserting || `$composer`.rememberedValue() != columnKeyHash) {
                ComposeNodeKeyHash.set(columnKeyHash, `$composer`, columnKeyHash, setKeyHash)
            }
            Updater.set_impl(`$composer`, columnMaterialized, setModifier)
            // Title at 20 sp ExtraBold in TextPrimary, with the subtitle below it at 11.5 sp in
            // TextMuted.
            TextKt.Text(
                "Стрічка Дніпра", null,
                `$composer`.consume(LocalSvitloColors).TextPrimary, 20.sp, null,
                FontWeight.ExtraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 199686, 0,
                131026
            )
            TextKt.Text(
                "Оперативні події · @example_feed",
                null, `$composer`.consume(LocalSvitloColors).TextMuted, 11.5.sp, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 3078, 0, 131058
            )
            // Closes only the column node. The row stays open for the button and is closed by the
            // final end(true).
            `$composer`.end(true)

            val refreshing = isRefreshing
            // The button is disabled while a refresh runs, so taps can't start another one until
            // isRefreshing turns false.
            val enabled = !refreshing
            val buttonSize = SizeKt.size_3ABfNKs(Modifier, 36f)
            val cornerRadius = 11f
            // The clip to the rounded radius-11 shape comes first, then the Card fill. The fill
            // uses RectangleShape because the clip already rounds it. The 1-unit Border stroke
            // uses the same radius, so it follows the clipped edge.
            val buttonModifier = BorderKt.border(
                BackgroundKt.background_bw27NRU(
                    ClipKt.clip(buttonSize, RoundedCornerShapeKt.RoundedCornerShape(cornerRadius)),
                    `$composer`.consume(LocalSvitloColors).Card,
                    RectangleShapeKt.RectangleShape
                ),
                1f,
                `$composer`.consume(LocalSvitloColors).Border,
                RoundedCornerShapeKt.RoundedCornerShape(cornerRadius)
            )
            // Remembered click handler: haptic feedback, then refresh
            `$composer`.startReplaceGroup(1335956655)
            // The non-short-circuit `or` runs both change checks on every pass, so the composer
            // reads the same slots each time. Either one returning true rebuilds the handler.
            val invalid = `$composer`.changedInstance(haptic) or `$composer`.changed(onRefresh)
            var onClick: Any? = `$composer`.rememberedValue()
            // Composer.Empty means nothing is stored yet, as on first composition. Otherwise the
            // stored lambda is reused, so IconButton gets the same instance.
            if (invalid || onClick == Composer.Empty) {
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onRefresh()
                }
                `$composer`.updateRememberedValue(onClick)
            }
            @Suppress("UNCHECKED_CAST")
            val refreshClick = onClick as () -> Unit
            `$composer`.end(false)
            // The content is FeedScreenContent(0, refreshing) wrapped under a fixed key. It shows
            // the size-16 spinner while refreshing and the 18-unit refresh icon otherwise.
            ButtonKt.IconButton(
                refreshClick, buttonModifier, enabled, null, null,
                ComposableLambdaKt.rememberComposableLambda(628510352, FeedScreenContent(0, refreshing), `$composer`),
                `$composer`, 196608, 24
            )
            // Closes the row node that was opened before the title column.
            `$composer`.end(true)
        }
    }

}
