/*
 * Renders one day's schedule in one of three layouts, picked by the format string. "grid" builds a
 * column of four rows with six hour cells each, coloured from a half-hour zone mask. "circle"
 * hands the day to a 24-hour clock dial. Any other value draws a 24-hour timeline bar with hour
 * labels beneath it. The class itself is the composable body, invoked with the animation scope,
 * the format key, the composer and an int. All three layouts read inspectedHour on every pass and
 * give it to remembered handler objects, while isToday and nowKyiv mark the present hour or
 * minute.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.ScheduleEngine
import java.time.LocalDateTime
import java.util.Arrays

/**
 * Holds the day, the clock reading, the haptic source and the shared inspected-hour state, so that
 * invoke can be handed over wherever a four-argument content function of this shape is expected.
 */
class DayScheduleContent(private val day: DaySchedule, private val isToday: Boolean, private val nowKyiv: LocalDateTime, private val haptic: HapticFeedback, private val inspectedHour: MutableState<Int?>) : Function4<AnimatedContentScope, String, ComposerImpl, Int, Unit> {

    /**
     * Each branch opens exactly one replace group with its own key and closes it at the end. This
     * keeps the composer's group stack balanced whichever format is chosen, and a change of format
     * swaps the whole group instead of patching mismatched slots.
     */
    override fun invoke(scope: AnimatedContentScope, format: String, composer: ComposerImpl, value: Int) {
        val impl = composer
        // rememberedValue returns this sentinel for a slot that has never been written, so
        // comparing against it detects the first composition of each remembered value below.
        val empty = Composer.Empty
        if (format == "grid") {
            impl.startReplaceGroup(-683481858)
            val verticalArrangement = Arrangement.spacedBy(5f.dp)
            val horizontalAlignment = Alignment.Start
            // Outer column for the grid; its 5 dp spacing separates the four hour rows.
            val measurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, impl, 6)
            val compositeKeyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalScope()
            val materialized = ComposedModifierKt.materializeModifier(impl, Modifier)
            val constructor = ComposeUiNode.Constructor
            // A layout node is created on first insertion and reused on recomposition. The measure
            // policy, resolved locals, key hash and modifier must all be applied before any child
            // is emitted.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only when inserting or when the stored hash differs, which
            // avoids rewriting the node on every recomposition.
            if (impl.inserting || impl.rememberedValue() != compositeKeyHash) {
                ComposeNodeKeyHash.set(compositeKeyHash, impl, compositeKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(impl, materialized, ComposeUiNode.SetModifier)
            impl.startReplaceGroup(-907339926)
            // Remember keyed on day: halfHourZoneMask runs only on first composition or when day
            // changes, and otherwise the cached IntArray is reused.
            val changed = impl.changed(day)
            val rememberedMask = impl.rememberedValue()
            val zoneMaskValue = if (changed || rememberedMask === empty) {
                val halfHourZoneMask = ScheduleEngine.halfHourZoneMask(day)
                impl.updateRememberedValue(halfHourZoneMask)
                halfHourZoneMask
            } else {
                rememberedMask
            }
            // Two entries per hour, one for each half-hour
            val zoneMask = zoneMaskValue as IntArray
            // Closes the remember group opened just above, before the row loop starts its own
            // group.
            impl.end(false)
            impl.startReplaceGroup(-907333885)
            // Four rows of six columns give 24 cells, one per hour.
            for (row in 0 until 4) {
                val fillMaxWidth = SizeKt.FillWholeMaxWidth
                val horizontalArrangement = Arrangement.spacedBy(5f.dp)
                val topAlignment = Alignment.Top
                val rowMeasurePolicy = RowKt.rowMeasurePolicy(horizontalArrangement, topAlignment, impl, 6)
                val rowKeyHash = impl.compoundKeyHash
                val rowLocalMap = impl.currentCompositionLocalScope()
                val materialized3 = ComposedModifierKt.materializeModifier(impl, fillMaxWidth)
                val rowConstructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(rowConstructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(impl, rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                val rowSetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                    ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, rowSetCompositeKeyHash)
                }
                Updater.set_impl(impl, materialized3, ComposeUiNode.SetModifier)
                impl.startReplaceGroup(-473364121)
                for (column in 0 until 6) {
                    // hour equals row times six plus column. For example, row 2 and column 3 give
                    // hour 15, which reads mask entries 30 and 31.
                    val hour = (row * 6) + column
                    val firstHalf = zoneMask[hour * 2]
                    val secondHalf = zoneMask[(hour * 2) + 1]
                    // Only today's schedule can show a current hour; for other days this is always
                    // false.
                    val isCurrentHour = isToday && nowKyiv.getHour() == hour
                    val hourValue = inspectedHour.value
                    val isInspected = hourValue != null && hourValue.toInt() == hour
                    // Red when both halves are off, green when both halves are equal and not mixed, amber otherwise
                    val fillColor = if (firstHalf == 2 && secondHalf == 2) {
                        // Every colour lookup sits in its own keyed group because consume reads a
                        // composition local. Distinct keys keep the slot table aligned when a cell
                        // moves from one branch to another between recompositions.
                        impl.startReplaceGroup(-473350886)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).RedSoft
                        impl.end(false)
                        color
                    } else if (firstHalf != 1 && secondHalf != 1 && firstHalf == secondHalf) {
                        impl.startReplaceGroup(-473345252)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).GreenSoft
                        impl.end(false)
                        color
                    } else {
                        impl.startReplaceGroup(-473347652)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).AmberSoft
                        impl.end(false)
                        color
                    }
                    // The text colour repeats the three-way test used for the fill, choosing the
                    // bright tone of the same hue instead of the soft one.
                    val textColor = if (firstHalf == 2 && secondHalf == 2) {
                        impl.startReplaceGroup(-473339140)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).RedBright
                        impl.end(false)
                        color
                    } else if (firstHalf != 1 && secondHalf != 1 && firstHalf == secondHalf) {
                        impl.startReplaceGroup(-473333570)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).GreenBright
                        impl.end(false)
                        color
                    } else {
                        impl.startReplaceGroup(-473335848)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).Amber
                        impl.end(false)
                        color
                    }
                    // The default weight gives all six cells in a row equal width; the fill is
                    // clipped to a rounded shape so its corners match the border drawn below.
                    val weighted = RowScope.`weight$default`()
                    val background = BackgroundKt.background_bw27NRU(ClipKt.clip(weighted, RoundedCornerShapeKt.RoundedCornerShape(9f)), fillColor, RectangleShapeKt.RectangleShape)
                    // The border is thicker, 1.6, for the current or inspected hour and 0.7 for
                    // every other cell.
                    var f2 = 1.6f
                    if (!isCurrentHour && !isInspected) {
                        f2 = 0.7f
                    }
                    val divi = f2
                    // The inspected state takes priority over the current hour for the border
                    // colour. Any other cell uses its text colour with alpha 0.35.
                    val texta = if (isInspected) {
                        impl.startReplaceGroup(-473311970)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).TextPrimary
                        impl.end(false)
                        color
                    } else if (isCurrentHour) {
                        impl.startReplaceGroup(-473309031)
                        val color = (impl.consume(LocalSvitloColors) as SvitloPalette).Accent
                        impl.end(false)
                        color
                    } else {
                        // This group is empty but still opened and closed, so all three branches
                        // leave the same group structure behind.
                        impl.startReplaceGroup(-473306522)
                        impl.end(false)
                        Color.`copy_wmQWz5c$default`(0.35f, textColor)
                    }
                    val border = BorderKt.border(background, divi, texta, RoundedCornerShapeKt.RoundedCornerShape(9f))
                    impl.startReplaceGroup(-473297695)
                    // Uses non-short-circuit or so that all three changed calls run and record
                    // their keys in the slot table. With || a later key would go unrecorded
                    // whenever an earlier one had changed.
                    val keysChanged = impl.changedInstance(haptic) or impl.changed(inspectedHour) or impl.changed(hour)
                    val rememberedClick = impl.rememberedValue()
                    val clickValue = if (keysChanged || rememberedClick === empty) {
                        // Each cell gets its own handler built from haptic, its hour and the
                        // shared state, and it is rebuilt only when one of those keys changes.
                        val clickLambda = ToggleInspectedHourAction(haptic, hour, inspectedHour)
                        impl.updateRememberedValue(clickLambda)
                        clickLambda
                    } else {
                        rememberedClick
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = clickValue as Function0<Unit>
                    impl.end(false)
                    // The padding is applied after clickable, so the tap target covers the whole
                    // bordered cell and not just the padded text area.
                    val cellModifier = PaddingKt.`padding$default`(ClickableKt.`clickable$default`(border, false, null, onClick, 7), 0.0f, 8f, 1)
                    // Centres the hour label inside the cell box.
                    val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = impl.compoundKeyHash
                    val boxLocalMap = impl.currentCompositionLocalScope()
                    val materialized4 = ComposedModifierKt.materializeModifier(impl, cellModifier)
                    val boxConstructor = ComposeUiNode.Constructor

                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(boxConstructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, boxLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val boxSetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                        ComposeNodeKeyHash.set(boxKeyHash, impl, boxKeyHash, boxSetCompositeKeyHash)
                    }
                    Updater.set_impl(impl, materialized4, ComposeUiNode.SetModifier)
                    // The hour is written as two digits, for example 7 becomes "07"; the current
                    // hour is drawn extra bold.
                    TextKt.Text(String.format("%02d", *Arrays.copyOf(arrayOf<Any?>(hour), 1)), null, textColor, 12.sp, null, if (isCurrentHour) FontWeight.ExtraBold else FontWeight.SemiBold, FontFamily.Monospace, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3072, 0, 130962)
                    // Closes the box node of this cell.
                    impl.end(true)
                }
                // Closes the cell-loop group, then the row's layout node.
                impl.end(false)
                impl.end(true)
            }
            // Closes, in order, the row-loop group, the outer column node and the grid's replace
            // group, matching the order in which they were opened.
            impl.end(false)
            impl.end(true)
            impl.end(false)
        } else if (format == "circle") {
            impl.startReplaceGroup(-679880340)
            // Minutes since midnight; for example, 14:35 gives 14 × 60 + 35 = 875.
            val minutes = nowKyiv.getHour() * 60 + nowKyiv.getMinute()
            val hourValue = inspectedHour.value
            impl.startReplaceGroup(2056288013)
            // The dial handler is keyed on the haptic instance and the state object but not on an
            // hour, because the dial passes the selected hour in as the argument.
            val keysChanged = impl.changedInstance(haptic) or impl.changed(inspectedHour)
            val rememberedSelect = impl.rememberedValue()
            val selectValue = if (keysChanged || rememberedSelect === empty) {
                val selectLambda = DialHourToggleHandler(haptic, 2, inspectedHour)
                impl.updateRememberedValue(selectLambda)
                selectLambda
            } else {
                rememberedSelect
            }
            @Suppress("UNCHECKED_CAST")
            val onSelect = selectValue as Function1<Int, Unit>
            impl.end(false)
            // The dial gets the day, the current minute and the inspected hour read above, so a
            // change to the state recomposes it.
            DashboardParts.ScheduleClockDial24h(day, isToday, minutes, hourValue, onSelect, impl, 0)
            impl.end(false)
        } else {
            // Fallback layout for any format other than "grid" or "circle".
            impl.startReplaceGroup(-679297292)
            val verticalArrangement4 = Arrangement.Top
            val horizontalAlignment4 = Alignment.Start
            // Column with no spacing; the explicit Spacer below provides the gap between the bar
            // and the labels.
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement4, horizontalAlignment4, impl, 0)
            val columnKeyHash = impl.compoundKeyHash
            val columnLocalMap = impl.currentCompositionLocalScope()
            val materialized5 = ComposedModifierKt.materializeModifier(impl, Modifier)
            val constructor = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(impl, columnMeasurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(impl, columnLocalMap, setLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                ComposeNodeKeyHash.set(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(impl, materialized5, setModifier)
            val minutes = (nowKyiv.getHour() * 60) + nowKyiv.getMinute()
            val value2 = inspectedHour.value
            impl.startReplaceGroup(-907194032)
            // The bar handler is keyed only on the state object, since it is built without haptic.
            val changed2 = impl.changed(inspectedHour)
            val rememberedSelect = impl.rememberedValue()
            val selectValue = if (changed2 || rememberedSelect === empty) {
                val selectLambda = BarHourSelectHandler(inspectedHour, 0)
                impl.updateRememberedValue(selectLambda)
                selectLambda
            } else {
                rememberedSelect
            }
            @Suppress("UNCHECKED_CAST")
            val onSelect = selectValue as Function1<Int, Unit>
            impl.end(false)
            // The bar gets the same minute count and inspected hour as the dial branch.
            DashboardParts.InteractiveTimeline24hBar(day, isToday, minutes, value2, onSelect, impl, 0)
            // A 5-unit gap between the timeline bar and its hour labels.
            SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(Modifier, 5f))
            val fillMaxWidth2 = SizeKt.FillWholeMaxWidth
            // SpaceBetween places "00" against the start edge, "24" against the end edge, and
            // spreads the other labels evenly between them.
            val horizontalArrangementSpaceBetween = Arrangement.SpaceBetween
            val topAlignment = Alignment.Top
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(horizontalArrangementSpaceBetween, topAlignment, impl, 6)
            val rowKeyHash = impl.compoundKeyHash
            val rowLocalMap = impl.currentCompositionLocalScope()
            val materialized7 = ComposedModifierKt.materializeModifier(impl, fillMaxWidth2)

            // Reuses the constructor taken for the column, since both are plain layout nodes.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, rowMeasurePolicy, setMeasurePolicy)
            Updater.set_impl(impl, rowLocalMap, setLocals)
            if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(impl, materialized7, setModifier)
            impl.startReplaceGroup(-473219677)
            // Seven fixed labels, one every four hours, from 00 through 24 inclusive.
            for (str in listOf("00", "04", "08", "12", "16", "20", "24")) {
                TextKt.Text(str, null, (impl.consume(LocalSvitloColors) as SvitloPalette).TextMuted, 10.sp, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026)
            }
            // Closes the label-loop group, the row node, the column node and finally this branch's
            // replace group.
            impl.end(false)
            impl.end(true)
            impl.end(true)
            impl.end(false)
        }
    }
}
