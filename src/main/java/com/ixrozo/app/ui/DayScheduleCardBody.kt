/*
 * Draws the body of one day's schedule card as a Compose column by driving the composer directly.
 * For each layout node it opens the node, sets its measure policy, composition locals, key hash
 * and modifier, and then emits the node's children. An optional pre-emergency banner comes first.
 * After it, a null day or one still waiting for a schedule gets a waiting notice, and an emergency
 * day gets a warning. Any other day gets totals, a format picker, an animated schedule view with
 * an hour inspector, filter chips, a copy button and the interval list. Click handlers live in
 * remembered slots and are rebuilt only when the values they capture change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.CrossFadeOrIdentityKey
import com.ixrozo.app.data.DaySchedule
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.ScheduleEngine
import com.ixrozo.app.data.TimeSlot
import java.time.LocalDateTime
import kotlin.Pair
import kotlin.Unit
import kotlin.math.min

/**
 * Composable body object: the composer calls invoke with its change bits. The constructor values
 * are everything the body reads. nowKyiv gives the current minute of the day for highlighting
 * intervals. inspectedHourDelegate is one MutableState shared by the schedule view and the hour
 * inspector card. The callbacks pass the user's choices back out. Replacing any of these values
 * changes what the remembered click handlers capture.
 */
class DayScheduleCardBody(
    @JvmField val canShowPreEmergency: Boolean,
    @JvmField val preEmergencyActive: Boolean,
    @JvmField val haptic: HapticFeedback,
    @JvmField val onTogglePreEmergency: () -> Unit,
    @JvmField val day: DaySchedule?,
    @JvmField val scheduleFormat: String,
    @JvmField val nowKyiv: LocalDateTime,
    @JvmField val showLightIntervals: Boolean,
    @JvmField val isToday: Boolean,
    @JvmField val preEmergencyDate: String,
    @JvmField val onChangeScheduleFormat: (String) -> Unit,
    @JvmField val inspectedHourDelegate: MutableState<Int?>,
    @JvmField val address: SavedAddress,
    @JvmField val clipboard: ClipboardManager,
    @JvmField val context: Context,
    @JvmField val onToggleShowLightIntervals: (Boolean) -> Unit
) : Function2<Composer, Int, Unit> {
    /**
     * The casts in this body are unchecked: remembered slots come back as Any? and are cast to the
     * function types the widgets take.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // When the caller's change bits report no changed inputs and the composer is skipping, the
        // old output is kept untouched. Removing this check makes every parent recomposition
        // rebuild the whole card.
        if ((changed and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
            return
        }
        val companion = Modifier.Companion
        val modifier = PaddingKt.padding(companion, 16f)
        val arrangementTop = Arrangement.Top
        val alignmentStart = Alignment.Start
        // The outer column stacks children from the top, aligned to the start edge, inside 16 of
        // padding. It stays open until the final endNode call.
        val columnPolicy = ColumnKt.columnMeasurePolicy(arrangementTop, alignmentStart, impl, 0)
        val compoundKeyHash = impl.compoundKeyHash
        val localMap = impl.currentCompositionLocalScope()
        val materialized = ComposedModifierKt.materializeModifier(impl, modifier)
        val constructor = ComposeUiNode.Constructor
        // On first composition the composer is inserting, so a new UI node is created. On later
        // passes the existing node at this position is reused instead.
        impl.startReusableNode()
        if (impl.inserting) {
            impl.createNode(constructor)
        } else {
            impl.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater.set_impl(impl, localMap, setLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The composite key hash is written only on insert or when the stored value differs. This
        // avoids a node update on every recomposition.
        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
            ComposeNodeKeyHash.set(compoundKeyHash, impl, compoundKeyHash, setKeyHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater.set_impl(impl, materialized, setModifier)
        impl.startReplaceGroup(1151997910)
        impl.startReplaceGroup(-1902518488)
        // Composer.Empty marks a remembered slot that has never been filled. Each remember block
        // below compares against it to build its value on first use.
        val empty = Composer.Empty

        // Pre-emergency banner
        if (canShowPreEmergency) {
            val cornerRadius = 12f
            val shape = RoundedCornerShapeKt.RoundedCornerShape(cornerRadius)
            val containerColor: Long
            // Each branch of a conditional read opens its own replace group. Switching
            // preEmergencyActive then swaps groups instead of misaligning the slot table. The
            // active state uses the soft amber fill; otherwise the elevated card colour is used.
            if (preEmergencyActive) {
                impl.startReplaceGroup(-1902509665)
                containerColor = (impl.consume(LocalSvitloColors) as SvitloPalette).AmberSoft
            } else {
                impl.startReplaceGroup(-1902508766)
                containerColor = (impl.consume(LocalSvitloColors) as SvitloPalette).CardElevated
            }
            impl.end(false)
            val borderWidth = 1f
            val borderColor: Long
            if (preEmergencyActive) {
                impl.startReplaceGroup(-1902503831)
                // While the banner is active, its border is the palette's amber at 0.65 alpha.
                // Inactive banners use the light border colour.
                borderColor = Color.`copy_wmQWz5c$default`(
                    0.65f,
                    (impl.consume(LocalSvitloColors) as SvitloPalette).Amber
                )
            } else {
                impl.startReplaceGroup(-1902502623)
                borderColor = (impl.consume(LocalSvitloColors) as SvitloPalette).BorderLight
            }
            impl.end(false)
            val border = BorderStrokeKt.BorderStroke(borderWidth, borderColor)
            val fillMaxWidth = SizeKt.FillWholeMaxWidth
            impl.startReplaceGroup(-1902518476)
            // The banner's click handler captures haptic and onTogglePreEmergency. It is recreated
            // only if one of them changes, so Surface receives the same instance across
            // recompositions. If this check were dropped, a new callback passed in later would be
            // ignored in favour of the stale one.
            val changedTogglePreEmergency = impl.changedInstance(haptic) or impl.changed(onTogglePreEmergency)
            var onClick = impl.rememberedValue()
            if (changedTogglePreEmergency || onClick === empty) {
                onClick = HapticClickAction(haptic, onTogglePreEmergency, 0)
                impl.updateRememberedValue(onClick)
            }
            impl.end(false)
            // The banner is a full-width clickable Surface. Its label content is built from the
            // pre-emergency date and active flag and remembered under its own lambda key.
            SurfaceKt.Surface(
                onClick as Function0<*>, fillMaxWidth, false, shape, containerColor, 0L, 0.0f, border, null,
                ComposableLambdaKt.rememberComposableLambda(
                    -2076207171,
                    pillLabelContent(preEmergencyDate, preEmergencyActive, 1),
                    impl
                ),
                impl, 48, 740
            )
            // The gap below the banner reuses the corner radius value, 12, as its height.
            SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, cornerRadius))
        }
        impl.end(false)
        impl.startReplaceGroup(-1902431283)
        val alignmentCenterVertically = Alignment.CenterVertically
        val day = this.day
        // A null day and a day with status WaitingForSchedule both fall through to the waiting
        // notice at the end. Status strings are compared exactly, so any other value is treated as
        // a published schedule.
        if (day != null && day.status != "WaitingForSchedule") {
            impl.end(false)
            impl.startReplaceGroup(-1902402648)
            // The EmergencyShutdowns status skips totals, picker and list, and shows only the
            // warning row in the else branch below.
            if (day.status != "EmergencyShutdowns") {
                impl.end(false)

                // Summary badges
                val fillMaxWidth = SizeKt.FillWholeMaxWidth
                val spacing = 8f
                val alignmentTop = Alignment.Top
                // The badge row spaces its two children 8 apart and gives each an equal weight, so
                // the light and outage badges share the width evenly.
                val badgesPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), alignmentTop, impl, 6)
                val badgesKeyHash = impl.compoundKeyHash
                val badgesLocals = impl.currentCompositionLocalScope()
                val badgesModifier = ComposedModifierKt.materializeModifier(impl, fillMaxWidth)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, badgesPolicy, setMeasurePolicy)
                Updater.set_impl(impl, badgesLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != badgesKeyHash) {
                    ComposeNodeKeyHash.set(badgesKeyHash, impl, badgesKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, badgesModifier, setModifier)
                val engine = ScheduleEngine
                // Total light minutes are formatted by ScheduleEngine. The second badge formats
                // total outage minutes the same way, using the red palette instead of the green
                // one.
                val lightDuration = engine.formatDurationHours(day.totalLightMinutes)
                val greenBright = impl.consume(LocalSvitloColors).GreenBright
                val greenSoft = impl.consume(LocalSvitloColors).GreenSoft
                val colors = LocalSvitloColors
                DashboardParts.SummaryBadge_HeMV0OM(
                    "Зі світлом",
                    lightDuration, greenBright, greenSoft, (impl.consume(colors) as SvitloPalette).GreenBorder,
                    RowScope.`weight$default`(), impl, 6
                )
                DashboardParts.SummaryBadge_HeMV0OM(
                    "Відключень",
                    engine.formatDurationHours(day.totalOutageMinutes),
                    impl.consume(LocalSvitloColors).RedBright, (impl.consume(colors) as SvitloPalette).RedSoft,
                    (impl.consume(colors) as SvitloPalette).RedBorder, RowScope.`weight$default`(), impl, 6
                )
                // end(true) closes the badge row node, so the following spacer and label go back
                // into the outer column.
                impl.end(true)

                // Schedule format picker
                val sectionGap = 14f
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, sectionGap))
                TextKt.Text(
                    "Формат шкали", null,
                    impl.consume(LocalSvitloColors).TextSecondary, 11.5.sp, null, FontWeight.SemiBold,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199686, 0, 131026
                )
                val chipPadding = 6f
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, chipPadding))
                val pickerRadius = 12f
                // The picker track is clipped to a 12 radius, filled with the elevated card
                // colour, outlined with a 1-wide border, and inset by 3. Its chips are spaced 3
                // apart.
                val pickerClip = ClipKt.clip(fillMaxWidth, RoundedCornerShapeKt.RoundedCornerShape(pickerRadius))
                val cardElevated = impl.consume(LocalSvitloColors).CardElevated
                val rectangle = RectangleShapeKt.RectangleShape
                val pickerBackground = BackgroundKt.background_bw27NRU(pickerClip, cardElevated, rectangle)
                val thinBorder = 1f
                val pickerBorder = BorderKt.border(
                    pickerBackground, thinBorder, impl.consume(LocalSvitloColors).Border,
                    RoundedCornerShapeKt.RoundedCornerShape(pickerRadius)
                )
                val pickerInset = 3f
                val pickerModifier = PaddingKt.padding(pickerBorder, pickerInset)
                val pickerPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(pickerInset.dp), alignmentTop, impl, 6)
                val pickerKeyHash = impl.compoundKeyHash
                val pickerLocals = impl.currentCompositionLocalScope()
                val pickerMaterialized = ComposedModifierKt.materializeModifier(impl, pickerModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, pickerPolicy, setMeasurePolicy)
                Updater.set_impl(impl, pickerLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != pickerKeyHash) {
                    ComposeNodeKeyHash.set(pickerKeyHash, impl, pickerKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, pickerMaterialized, setModifier)
                impl.startReplaceGroup(2056105262)
                val scheduleFormat = this.scheduleFormat
                // Each pair holds the format key passed to onChangeScheduleFormat and the label
                // shown on its chip. A chip is active only when scheduleFormat equals its key
                // exactly. An unknown format string leaves all three chips inactive.
                for ((format, label) in listOf(
                    Pair("line", "Лінія"),
                    Pair("grid", "Таблиця"),
                    Pair("circle", "Коло")
                )) {
                    val active = scheduleFormat == format
                    val optionClip = ClipKt.clip(
                        RowScope.`weight$default`(),
                        RoundedCornerShapeKt.RoundedCornerShape(9f)
                    )
                    impl.startReplaceGroup(2056113227)
                    // An inactive chip has a transparent background, so only the active chip shows
                    // the accent fill.
                    val optionColor: Long = if (active) {
                        (impl.consume(LocalSvitloColors) as SvitloPalette).Accent
                    } else {
                        Color.Transparent.value.toLong()
                    }
                    impl.end(false)
                    val optionBackground = BackgroundKt.background_bw27NRU(optionClip, optionColor, rectangle)
                    impl.startReplaceGroup(-907385976)
                    // The selection handler is keyed on the chip's active flag, haptic, the
                    // callback and the format key. Each loop pass reads its own slot in order, so
                    // the three chips keep separate handlers.
                    val changedFormat = impl.changed(active) or impl.changedInstance(haptic) or
                        impl.changed(onChangeScheduleFormat) or impl.changed(format)
                    var onSelect = impl.rememberedValue()
                    if (changedFormat || onSelect === empty) {
                        onSelect = HapticSelectionAction(
                            active, haptic, onChangeScheduleFormat as (Any?) -> Unit, format, 0
                        )
                        impl.updateRememberedValue(onSelect)
                    }
                    impl.end(false)
                    // Padding is applied after clickable, so the padded area around the label is
                    // part of the touch target.
                    val optionModifier = PaddingKt.padding(
                        ClickableKt.`clickable$default`(optionBackground, false, null, onSelect as Function0<*>, 7),
                        chipPadding, 7f
                    )
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = impl.compoundKeyHash
                    val boxLocals = impl.currentCompositionLocalScope()
                    val boxMaterialized = ComposedModifierKt.materializeModifier(impl, optionModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, boxLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                        ComposeNodeKeyHash.set(boxKeyHash, impl, boxKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, boxMaterialized, setModifier)
                    val textColor: Long
                    // Active chips use the on-accent text colour with extra-bold weight. Inactive
                    // chips use the secondary text colour with semi-bold weight.
                    if (active) {
                        impl.startReplaceGroup(-473404101)
                        textColor = (impl.consume(LocalSvitloColors) as SvitloPalette).OnAccent
                    } else {
                        impl.startReplaceGroup(-473403232)
                        textColor = (impl.consume(LocalSvitloColors) as SvitloPalette).TextSecondary
                    }
                    impl.end(false)
                    TextKt.Text(
                        label, null, textColor, 12.sp, null,
                        if (active) FontWeight.ExtraBold else FontWeight.SemiBold, null, 0L, null, null, 0L, 2,
                        false, 1, 0, null, null, impl, 3072, 3120, 120786
                    )
                    impl.end(true)
                }
                impl.end(false)
                // Closes the picker track node. The loop's replace group was closed just before
                // it.
                impl.end(true)

                // Animated schedule view and hour inspector
                val blockGap = 10f
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, blockGap))
                impl.startReplaceGroup(-1902291635)
                var transitionSpec = impl.rememberedValue()
                // The transition spec has no keys, so it is built once on first composition and
                // reused for the life of this position.
                if (transitionSpec === empty) {
                    transitionSpec = CrossFadeOrIdentityKey(3)
                    impl.updateRememberedValue(transitionSpec)
                }
                impl.end(false)
                val nowKyiv = this.nowKyiv
                val inspectedHour = this.inspectedHourDelegate
                // AnimatedContent is keyed on scheduleFormat, so picking another chip animates
                // from the old layout to the new one. The schedule content and the inspector card
                // below share the same inspectedHour state.
                AnimatedContentKt.AnimatedContent(
                    scheduleFormat, null, transitionSpec as Function1<*, *>, null, "scheduleFormatAnim", null,
                    ComposableLambdaKt.rememberComposableLambda(
                        -213800967,
                        DayScheduleContent(day, isToday, nowKyiv, haptic, inspectedHour),
                        impl
                    ),
                    impl, 1597824, 42
                )
                // The inspector card is visible only while inspectedHour holds a non-null hour.
                // Clearing the state animates the card away.
                AnimatedVisibilityKt.AnimatedVisibility(
                    inspectedHour.value != null, null, null, null, null,
                    ComposableLambdaKt.rememberComposableLambda(
                        1790796171,
                        InspectedHourCardContent(inspectedHour, day),
                        impl
                    ),
                    impl, 1572870
                )
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, sectionGap))
                // outageIntervals is a var because the list section below may replace it with
                // every interval. The outage chip label reads it before that replacement, so its
                // count is always the outage count.
                var outageIntervals: List<TimeSlot> = day.outageIntervals
                impl.startReplaceGroup(-1902039390)
                // The chronological list is recomputed only when the day compares unequal to the
                // last one. Otherwise the remembered list is reused.
                val changedDay = impl.changed(day)
                var chronological = impl.rememberedValue()
                if (changedDay || chronological === empty) {
                    chronological = day.chronologicalIntervals
                    impl.updateRememberedValue(chronological)
                }
                val intervals = chronological as List<TimeSlot>
                impl.end(false)

                // Interval filter tabs and copy button
                val fillWidth = SizeKt.FillWholeMaxWidth
                // The header row pushes the chip group to the start and the copy button to the
                // end, with both centred vertically.
                val headerPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, alignmentCenterVertically, impl, 54)
                val headerKeyHash = impl.compoundKeyHash
                val headerLocals = impl.currentCompositionLocalScope()
                val headerMaterialized = ComposedModifierKt.materializeModifier(impl, fillWidth)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, headerPolicy, setMeasurePolicy)
                Updater.set_impl(impl, headerLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != headerKeyHash) {
                    ComposeNodeKeyHash.set(headerKeyHash, impl, headerKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, headerMaterialized, setModifier)
                val tabsBorder = BorderKt.border(
                    BackgroundKt.background_bw27NRU(
                        ClipKt.clip(companion, RoundedCornerShapeKt.RoundedCornerShape(blockGap)),
                        impl.consume(LocalSvitloColors).CardElevated, rectangle
                    ),
                    thinBorder, impl.consume(LocalSvitloColors).Border,
                    RoundedCornerShapeKt.RoundedCornerShape(blockGap)
                )
                val tabsInset = 2f
                val tabsModifier = PaddingKt.padding(tabsBorder, tabsInset)
                val tabsPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(tabsInset.dp), alignmentTop, impl, 6)
                val tabsKeyHash = impl.compoundKeyHash
                val tabsLocals = impl.currentCompositionLocalScope()
                val tabsMaterialized = ComposedModifierKt.materializeModifier(impl, tabsModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, tabsPolicy, setMeasurePolicy)
                Updater.set_impl(impl, tabsLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != tabsKeyHash) {
                    ComposeNodeKeyHash.set(tabsKeyHash, impl, tabsKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, tabsMaterialized, setModifier)
                // The "all" chip shows the size of the chronological list, for example 9 when the
                // day has 5 outage and 4 light intervals. The outage chip then shows 5.
                val allLabel = "Усі (" + intervals.size + ")"
                impl.startReplaceGroup(-907070395)
                val showLightIntervals = this.showLightIntervals
                val changedShowAll = impl.changed(showLightIntervals) or impl.changedInstance(haptic) or
                    impl.changed(onToggleShowLightIntervals)
                var onShowAll = impl.rememberedValue()
                if (changedShowAll || onShowAll === empty) {
                    // Both chips wrap the same toggle callback and current flag. They differ only
                    // in the last constructor argument and in which chip is marked selected.
                    onShowAll = HapticToggleAction(
                        showLightIntervals, haptic, onToggleShowLightIntervals, 0
                    )
                    impl.updateRememberedValue(onShowAll)
                }
                impl.end(false)
                DashboardParts.CompactSegmentChip(
                    allLabel, showLightIntervals, onShowAll as Function0<*>, impl, 0
                )
                val outageLabel = "Відкл. (" + outageIntervals.size + ")"
                // Only one chip is ever selected, because the outage chip's selected flag is the
                // negation of showLightIntervals.
                val outagesSelected = !showLightIntervals
                impl.startReplaceGroup(-907054843)
                val changedShowOutages = impl.changed(showLightIntervals) or impl.changedInstance(haptic) or
                    impl.changed(onToggleShowLightIntervals)
                var onShowOutages = impl.rememberedValue()
                if (changedShowOutages || onShowOutages === empty) {
                    onShowOutages = HapticToggleAction(
                        showLightIntervals, haptic, onToggleShowLightIntervals, 1
                    )
                    impl.updateRememberedValue(onShowOutages)
                }
                impl.end(false)
                DashboardParts.CompactSegmentChip(
                    outageLabel, outagesSelected, onShowOutages as Function0<*>, impl, 0
                )
                impl.end(true)
                impl.startReplaceGroup(2056459569)
                // The copy handler captures the address, day, pre-emergency state, clipboard and
                // context. It is rebuilt whenever any of these or haptic changes, so the copied
                // text reflects the current card.
                val changedCopy = impl.changedInstance(haptic) or impl.changed(address) or
                    impl.changedInstance(day) or impl.changed(preEmergencyActive) or impl.changed(preEmergencyDate) or
                    impl.changedInstance(clipboard) or impl.changedInstance(context)
                var onCopy = impl.rememberedValue()
                if (changedCopy || onCopy === empty) {
                    onCopy = ShareScheduleAction(
                        haptic, address, day, preEmergencyActive, preEmergencyDate, clipboard, context
                    )
                    impl.updateRememberedValue(onCopy)
                }
                impl.end(false)
                // The copy button is an unsized Surface with the shared 10 radius and thin border.
                // Its icon content is a shared composable lambda.
                SurfaceKt.Surface(
                    onCopy as Function0<*>, null, false,
                    RoundedCornerShapeKt.RoundedCornerShape(blockGap), impl.consume(LocalSvitloColors).CardElevated, 0L,
                    0.0f, BorderStrokeKt.BorderStroke(thinBorder, impl.consume(LocalSvitloColors).Border), null,
                    ComposableSingletonsDashboardScreenKt.lambda_9, impl, 0, 742
                )
                impl.end(true)
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, blockGap))
                // Minutes since midnight on the given clock: 14:35 gives 14 × 60 + 35 = 875. All
                // interval comparisons below use this value against startMin and endMin.
                val timeMin = nowKyiv.hour * 60 + nowKyiv.minute
                // When the day has no outage intervals, this notice replaces the list even if the
                // light tab is selected, so light intervals are then not listed.
                if (outageIntervals.isEmpty()) {
                    impl.startReplaceGroup(1169337821)
                    val noticeRadius = 13f
                    val noticeModifier = PaddingKt.padding(
                        BorderKt.border(
                            BackgroundKt.background_bw27NRU(
                                ClipKt.clip(fillWidth, RoundedCornerShapeKt.RoundedCornerShape(noticeRadius)),
                                impl.consume(LocalSvitloColors).GreenSoft, rectangle
                            ),
                            thinBorder, (impl.consume(LocalSvitloColors) as SvitloPalette).GreenBorder,
                            RoundedCornerShapeKt.RoundedCornerShape(noticeRadius)
                        ),
                        noticeRadius
                    )
                    val noticePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, alignmentCenterVertically, impl, 48)
                    val noticeKeyHash = impl.compoundKeyHash
                    val noticeLocals = impl.currentCompositionLocalScope()
                    val noticeMaterialized = ComposedModifierKt.materializeModifier(impl, noticeModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, noticePolicy, setMeasurePolicy)
                    Updater.set_impl(impl, noticeLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != noticeKeyHash) {
                        ComposeNodeKeyHash.set(noticeKeyHash, impl, noticeKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, noticeMaterialized, setModifier)
                    val checkCircle = Icons.Rounded.CheckCircle
                    val iconTint = impl.consume(LocalSvitloColors).GreenBright
                    IconKt.Icon_ww6aTOc(checkCircle, null, SizeKt.size_3ABfNKs(companion, 19f), iconTint, impl, 432, 0)
                    SpacerKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 9f))
                    val noticeColor = impl.consume(LocalSvitloColors).GreenBright
                    val noticeSize = 13.5.sp
                    TextKt.Text(
                        "Відключень на цей день не заплановано!",
                        null, noticeColor, noticeSize, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, impl, 199686, 0, 131026
                    )
                    impl.endNode()
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(1170156004)
                    // With the light tab selected, the list shows every chronological interval,
                    // not only outages.
                    if (showLightIntervals) {
                        outageIntervals = intervals
                    }
                    // First interval that has not started yet today
                    val nextInterval: TimeSlot? = if (isToday && !preEmergencyActive) {
                        outageIntervals.firstOrNull { it.startMin > timeMin }
                    } else {
                        null
                    }
                    val listPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy(spacing.dp), alignmentStart, impl, 6
                    )
                    val listKeyHash = ComposablesKt.getCurrentCompositeKeyHash(impl)
                    val listLocals = impl.currentCompositionLocalMap
                    val listMaterialized = ComposedModifierKt.materializeModifier(impl, companion)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, listPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, listLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != listKeyHash) {
                        ComposeNodeKeyHash.set(listKeyHash, impl, listKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, listMaterialized, setModifier)
                    impl.startReplaceGroup(2056538369)
                    for (interval in outageIntervals) {
                        // An interval is current when now lies in [startMin, endMin). At 875, an
                        // interval from 840 to 960 is current, and one ending at 875 is not.
                        val isCurrent = isToday && !preEmergencyActive &&
                            timeMin >= interval.startMin && timeMin < interval.endMin
                        // The third flag marks an outage in its first 30 minutes, capped at its
                        // end. For 840–960 the cap is 870, so 875 is false. For 860–880 the cap is
                        // 880, so 875 is true. The fourth flag marks intervals already ended, and
                        // the fifth the next one.
                        DashboardParts.ChronoIntervalRow(
                            interval,
                            isCurrent,
                            isCurrent && interval.isOutage &&
                                timeMin < min(interval.startMin + 30, interval.endMin),
                            isToday && !preEmergencyActive && timeMin >= interval.endMin,
                            isToday && !preEmergencyActive && interval == nextInterval,
                            impl, 0
                        )
                    }
                    // Closes, in order, the loop group, the list column node and this branch's
                    // replace group.
                    impl.endReplaceGroup()
                    impl.endNode()
                    impl.endReplaceGroup()
                }
                impl.endReplaceGroup()
            } else {
                // In an emergency, the card shows only this accent warning row and an explanatory
                // line, with no totals, picker or list.
                val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, alignmentCenterVertically, impl, 48)
                val rowKeyHash = impl.compoundKeyHash
                val rowLocals = impl.currentCompositionLocalScope()
                val rowMaterialized = ComposedModifierKt.materializeModifier(impl, companion)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                Updater.set_impl(impl, rowLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                    ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, rowMaterialized, setModifier)
                val warning = Icons.Rounded.Warning
                val colors = LocalSvitloColors
                val iconTint = (impl.consume(colors) as SvitloPalette).Accent
                IconKt.Icon_ww6aTOc(warning, null, SizeKt.size_3ABfNKs(companion, 20f), iconTint, impl, 432, 0)
                SpacerKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8f))
                val titleColor = (impl.consume(colors) as SvitloPalette).Accent
                val titleSize = 14.5.sp
                val titleWeight = FontWeight.Bold
                TextKt.Text(
                    "Діють екстрені відключення",
                    null, titleColor, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    impl, 199686, 0, 131026
                )
                // Closes the warning row node, so the explanatory text is placed below it in the
                // outer column.
                impl.end(true)
                SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 5f))
                TextKt.Text(
                    "Стабілізаційні графіки тимчасово не діють. Слідкуйте за стрічкою подій.",
                    null, (impl.consume(colors) as SvitloPalette).TextSecondary, 12.5.sp, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3078, 0, 131058
                )
                impl.end(false)
                impl.end(false)
            }
        } else {
            // Waiting notice: the title depends only on isToday, so any day other than today gets
            // the not-yet-published wording.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, alignmentCenterVertically, impl, 48)
            val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(impl)
            val rowLocals = impl.currentCompositionLocalMap
            val rowMaterialized = ComposedModifierKt.materializeModifier(impl, companion)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
            Updater.set_impl(impl, rowLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setKeyHash)
            }
            Updater.set_impl(impl, rowMaterialized, setModifier)
            val scheduleIcon = Icons.Rounded.Schedule
            val colors = LocalSvitloColors
            val iconTint = (impl.consume(colors) as SvitloPalette).TextMuted
            IconKt.Icon_ww6aTOc(scheduleIcon, null, SizeKt.size_3ABfNKs(companion, 19f), iconTint, impl, 432, 0)
            SpacerKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8f))
            TextKt.Text(
                if (isToday) "Графік на сьогодні формується" else "Графік на завтра ще не опубліковано",
                null, (impl.consume(colors) as SvitloPalette).TextSecondary, 14.sp, null,
                FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0,
                131026
            )
            // Closes the icon-and-title row, so the follow-up line is laid out beneath it in the
            // outer column.
            impl.endNode()
            SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 6f))
            TextKt.Text(
                "Щойно з'явиться офіційний розклад — він оновиться автоматично.",
                null, (impl.consume(colors) as SvitloPalette).TextMuted, 12.sp, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 3078, 0, 131058
            )
            impl.endReplaceGroup()
            impl.endReplaceGroup()
        }
        // Closes the outer column node opened at the start of invoke. Every branch above must
        // leave its own nodes and groups closed before this point.
        impl.endNode()
    }
}
