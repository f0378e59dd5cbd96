/*
 * Draws the address status dialog content as one full-width column that scrolls vertically. Its
 * top part is one of four cases, checked in order: a spinner while loading, a result card with an
 * incident list, an error line, or nothing. Below that come a filled and an outlined button, each
 * with a remembered click callback, and a hint when the address is not blank. Each layout node is
 * emitted by the same sequence of measure policy, key hash, locals, modifier, node, properties,
 * children and end(true). Each conditional part sits in a replace group with its own key, so
 * switching cases keeps the slots aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AddressStatusResult
import com.ixrozo.app.data.SavedAddress

/**
 * Each field is a val snapshot read directly in invoke, so new loading, result or error values
 * reach the screen only through a new instance. The address is non-null here, unlike the nullable
 * one in AddressStatusCheckAction.
 */
class AddressStatusCheckDialogBody(
    @JvmField val `$loading`: Boolean,
    @JvmField val `$result`: AddressStatusResult?,
    @JvmField val `$error`: String?,
    @JvmField val `$address`: SavedAddress,
    @JvmField val `$clipboard`: ClipboardManager,
    @JvmField val `$context`: Context,
    @JvmField val `$botUrl`: String,
    @JvmField val `$siteUrl`: String,
    @JvmField val `$isCek`: Boolean,
    @JvmField val `$opName`: String
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The body is skipped when the two low bits of p2 equal 2 and the composer allows
        // skipping. For example, p2 = 6 gives 6 and 3 = 2, so the earlier nodes are kept
        // untouched. p2 = 3 or p2 = 0 gives 3 or 0, and the body runs.
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier
            // This full-width modifier is the base for the outer column, the spinner row, the
            // result card, each incident box, both buttons and the hint, so all of them span the
            // dialog width.
            val fillMaxWidth = SizeKt.FillWholeMaxWidth
            // The scroll state is remembered through the composer, so the scroll position survives
            // recomposition and tall content scrolls instead of being cut off.
            val modifier = ScrollKt.`verticalScroll$default`(fillMaxWidth, ScrollKt.rememberScrollState(composer))
            // One value serves three roles: the 10 dp gap between the column's children, the
            // spacer width after the spinner and the inner padding of each incident box.
            val spacing = 10f
            val spacedAligned = Arrangement.spacedBy(spacing.dp)
            val start = Alignment.Start
            val measurePolicy = ColumnKt.columnMeasurePolicy(spacedAligned, start, composer, 6)
            // The key hash, the locals and the materialized modifier are read before the node is
            // opened, so they belong to this position in the parent. The same order is repeated
            // for every node below.
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val materialized = ComposedModifierKt.materializeModifier(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            // On first composition a new layout node is created; on later passes the existing one
            // is reused. Because of this, the start and end calls must match exactly between
            // passes.
            if (composer.inserting) composer.createNode(constructor) else composer.useNode()
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(composer, measurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, localMap, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the remembered
            // value, which avoids a redundant update on every recomposition.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                ComposeNodeKeyHash.set(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(composer, materialized, setModifier)
            // Loading takes priority: while it is true, the result and the error are not shown,
            // even when they are set.
            if (`$loading`) {
                // Spinner row while the check is running
                composer.startReplaceGroup(994460445)
                // The spinner row spans the full width, and its policy centres the spinner and the
                // text both horizontally and vertically.
                val rowModifier = PaddingKt.`padding$default`(fillMaxWidth, 0.0f, 18f, 1)
                val rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.Center,
                    Alignment.CenterVertically, composer, 54
                )
                val rowKeyHash = composer.compoundKeyHash
                val rowLocalMap = composer.currentCompositionLocalScope()
                val rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier)
                composer.startReusableNode()
                if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                Updater.set_impl(composer, rowLocalMap, setLocals)
                if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                    ComposeNodeKeyHash.set(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                Updater.set_impl(composer, rowMaterialized, setModifier)
                val indicatorModifier = SizeKt.size_3ABfNKs(companion, 20f)
                // Draws a 20-sized spinner in the accent colour, then a spacer as wide as the
                // shared spacing, then a 13 sp status text in the secondary colour.
                ProgressIndicatorKt.CircularProgressIndicator(
                    indicatorModifier,
                    (composer.consume(LocalSvitloColors) as SvitloPalette).Accent, 2.2f, 0L, 0, composer, 390
                )
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, spacing))
                val textColor = (composer.consume(LocalSvitloColors) as SvitloPalette).TextSecondary
                val textSize = 13.sp
                TextKt.Text(
                    "\u041f\u0435\u0440\u0435\u0432\u0456\u0440\u044f\u0454\u043c\u043e \u0441\u0442\u0430\u0442\u0443\u0441 \u0456 \u0430\u0432\u0430\u0440\u0456\u0457\u2026",
                    null, textColor, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 3078, 0, 131058
                )
                // Closes the row node first and then the replace group. Ends must mirror the
                // starts in reverse order, or the composer's group structure breaks.
                composer.end(true)
                composer.end(false)
            } else {
                val result = `$result`
                // This branch is reached only when not loading. A non-null result hides any error
                // text.
                if (result != null) {
                    composer.startReplaceGroup(995378169)
                    // Card accent follows the schedule state
                    val stateColor: Long
                    // Picks the card accent from the schedule state: "light_off" gives Red,
                    // "light_on" gives Green, "emergency" gives Accent, "switching_off" gives
                    // Amber, and any other string gives TextMuted. Each case has its own group
                    // key, so a change of state replaces the group instead of reusing mismatched
                    // slots.
                    when (result.scheduleState) {
                        "light_off" -> {
                            composer.startReplaceGroup(-106435146)
                            stateColor = (composer.consume(LocalSvitloColors) as SvitloPalette).Red
                            composer.end(false)
                        }
                        "light_on" -> {
                            composer.startReplaceGroup(-106433384)
                            stateColor = (composer.consume(LocalSvitloColors) as SvitloPalette).Green
                            composer.end(false)
                        }
                        "emergency" -> {
                            composer.startReplaceGroup(-106439015)
                            stateColor = (composer.consume(LocalSvitloColors) as SvitloPalette).Accent
                            composer.end(false)
                        }
                        "switching_off" -> {
                            composer.startReplaceGroup(-106437000)
                            stateColor = (composer.consume(LocalSvitloColors) as SvitloPalette).Amber
                            composer.end(false)
                        }
                        else -> {
                            composer.startReplaceGroup(-106431748)
                            stateColor = (composer.consume(LocalSvitloColors) as SvitloPalette).TextMuted
                            composer.end(false)
                        }
                    }
                    val cardRadius = 13f
                    // The card is clipped to radius 13 and filled with CardElevated. It is then
                    // outlined at width 1 in the state colour at 0.45 alpha with the same radius,
                    // and finally padded 12 inside. Because the border comes after the background
                    // in the chain, the outline is drawn over the fill.
                    val clipped = ClipKt.clip(fillMaxWidth, RoundedCornerShapeKt.RoundedCornerShape(cardRadius))
                    val cardElevated = composer.consume(LocalSvitloColors).CardElevated
                    val rectangleShape = RectangleShapeKt.RectangleShape
                    val background = BackgroundKt.background_bw27NRU(clipped, cardElevated, rectangleShape)
                    val borderWidth = 1f
                    val cardModifier = PaddingKt.padding(
                        BorderKt.border(
                            background, borderWidth,
                            Color.`copy_wmQWz5c$default`(0.45f, stateColor),
                            RoundedCornerShapeKt.RoundedCornerShape(cardRadius)
                        ),
                        12f
                    )
                    // The card's children are stacked with a 4 dp gap and aligned to the start.
                    val cardPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy(4f.dp), start, composer, 6)
                    val cardKeyHash = composer.compoundKeyHash
                    val cardLocalMap = composer.currentCompositionLocalScope()
                    val cardMaterialized = ComposedModifierKt.materializeModifier(composer, cardModifier)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                    Updater.set_impl(composer, cardPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, cardLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != cardKeyHash) {
                        ComposeNodeKeyHash.set(cardKeyHash, composer, cardKeyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, cardMaterialized, setModifier)
                    // The title uses the state colour in extra bold, so its tint matches the
                    // card's border.
                    TextKt.Text(
                        result.summaryTitle, null, stateColor, 13.5.sp, null,
                        FontWeight.ExtraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0,
                        131026
                    )
                    TextKt.Text(
                        result.summaryBody, null, composer.consume(LocalSvitloColors).TextSecondary,
                        12.sp, null, null, null, 0L, null, null, 16.5.sp, 0,
                        false, 0, 0, null, null, composer, 3072, 6, 130034
                    )
                    // This group is opened even when queueChanged is false, so both paths keep the
                    // same group count. When queueChanged is true, the line shows the old queue
                    // and verifiedQueue joined by an arrow, in amber.
                    composer.startReplaceGroup(1392786533)
                    if (result.queueChanged) {
                        SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 2f))
                        TextKt.Text(
                            "\u26a0\ufe0f \u0417\u0430 \u0434\u0430\u043d\u0438\u043c\u0438 YASNO \u0447\u0435\u0440\u0433\u0430 \u0437\u043c\u0456\u043d\u0438\u043b\u0430\u0441\u044c: " +
                                result.queue + " \u2192 " + result.verifiedQueue, null,
                            composer.consume(LocalSvitloColors).Amber, 11.5.sp, null, FontWeight.Bold, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026
                        )
                    }
                    composer.end(false)
                    composer.startReplaceGroup(1392802232)
                    // The neighbour line appears only for a positive count, and zero hides it. The
                    // count is appended after the label text.
                    if (result.neighborOffReports > 0) {
                        TextKt.Text(
                            "\ud83d\udc65 \u0421\u0438\u0433\u043d\u0430\u043b\u0456\u0432 \u0441\u0443\u0441\u0456\u0434\u0456\u0432 \u00ab\u043d\u0435\u043c\u0430\u0454 \u0441\u0432\u0456\u0442\u043b\u0430\u00bb (60 \u0445\u0432): " + result.neighborOffReports,
                            null, composer.consume(LocalSvitloColors).RedBright, 11.5.sp, null,
                            FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680,
                            0, 131026
                        )
                    }
                    composer.end(false)
                    // Closes the card node, so the incident heading and boxes below become
                    // children of the outer column, not of the card.
                    composer.end(true)
                    // A non-empty incident list gets a heading and one box per shown incident. An
                    // empty list gets a single green message instead.
                    if (!result.incidents.isEmpty()) {
                        composer.startReplaceGroup(997405383)
                        TextKt.Text(
                            "\u0417\u043d\u0430\u0439\u0434\u0435\u043d\u0456 \u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f \u043f\u0440\u043e \u0430\u0432\u0430\u0440\u0456\u0457 (12 \u0433\u043e\u0434):",
                            null, composer.consume(LocalSvitloColors).TextPrimary, 12.sp, null, FontWeight.Bold,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026
                        )
                        // At most three incidents are shown
                        for (incident in result.incidents.take(3)) {
                            // take(3) keeps the list order, so with five incidents only the first
                            // three get a box. Each box is its own column node, ended at the
                            // bottom of the loop.
                            val incidentRadius = 11f
                            val incidentClipped = ClipKt.clip(
                                fillMaxWidth,
                                RoundedCornerShapeKt.RoundedCornerShape(incidentRadius)
                            )
                            // Each incident box is clipped to radius 11, filled with CardSubtle,
                            // outlined at width 1 in Border, and padded by the shared spacing of
                            // 10.
                            val incidentModifier = PaddingKt.padding(
                                BorderKt.border(
                                    BackgroundKt.background_bw27NRU(
                                        incidentClipped,
                                        (composer.consume(LocalSvitloColors) as SvitloPalette).CardSubtle, rectangleShape
                                    ),
                                    borderWidth,
                                    (composer.consume(LocalSvitloColors) as SvitloPalette).Border,
                                    RoundedCornerShapeKt.RoundedCornerShape(incidentRadius)
                                ),
                                spacing
                            )
                            // There is no gap between this box's children; the 2-high spacer below
                            // separates the header from the text.
                            val incidentPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, start, composer, 0)
                            val incidentKeyHash = composer.compoundKeyHash
                            val incidentLocalMap = composer.currentCompositionLocalScope()
                            val incidentMaterialized = ComposedModifierKt.materializeModifier(composer, incidentModifier)
                            composer.startReusableNode()
                            if (composer.inserting) composer.createNode(constructor) else composer.useNode()
                            Updater.set_impl(composer, incidentPolicy, setMeasurePolicy)
                            Updater.set_impl(composer, incidentLocalMap, setLocals)
                            if (composer.inserting || composer.rememberedValue() != incidentKeyHash) {
                                ComposeNodeKeyHash.set(incidentKeyHash, composer, incidentKeyHash, setKeyHash)
                            }
                            Updater.set_impl(composer, incidentMaterialized, setModifier)
                            val matchType = incident.matchType
                            // "street" and "queue" each get their own label, and any other
                            // matchType falls through to the third label.
                            val matchLabel = if (matchType == "street")
                                "\ud83d\udccd \u0412\u0430\u0448\u0430 \u0432\u0443\u043b\u0438\u0446\u044f"
                            else if (matchType == "queue")
                                "\u26a1 \u0412\u0430\u0448\u0430 \u0447\u0435\u0440\u0433\u0430"
                            else
                                "\ud83c\udfd9 \u041c\u0456\u0441\u0442\u043e"
                            TextKt.Text(
                                incident.timeLabel + " \u00b7 " + matchLabel, null,
                                (composer.consume(LocalSvitloColors) as SvitloPalette).Accent, 10.5.sp, null,
                                FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680,
                                0, 131026
                            )
                            SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 2f))
                            TextKt.Text(
                                incident.text, null,
                                (composer.consume(LocalSvitloColors) as SvitloPalette).TextSecondary, 11.5.sp,
                                null, null, null, 0L, null, null, 15.5.sp, 0, false, 0, 0, null, null,
                                composer, 3072, 6, 130034
                            )
                            // Closes this incident's node. One end(true) per iteration matches the
                            // one startReusableNode above it.
                            composer.end(true)
                        }
                        // Ends the incidents group only after the loop, so all the boxes share
                        // that single group.
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(999244675)
                        TextKt.Text(
                            "\u2705 \u0423 \u0437\u0432\u0435\u0434\u0435\u043d\u043d\u044f\u0445 \u0437\u0430 \u043e\u0441\u0442\u0430\u043d\u043d\u0456 12 \u0433\u043e\u0434 \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u0438\u0445 \u0430\u0432\u0430\u0440\u0456\u0439 \u043f\u043e \u0432\u0430\u0448\u0456\u0439 \u0430\u0434\u0440\u0435\u0441\u0456 \u043d\u0435 \u0437\u043d\u0430\u0439\u0434\u0435\u043d\u043e.",
                            null, composer.consume(LocalSvitloColors).GreenBright, 11.5.sp, null,
                            FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686,
                            0, 131026
                        )
                        composer.end(false)
                    }
                    composer.end(false)
                } else {
                    val error = `$error`
                    // The error text shows only when there is no loading flag and no result. It is
                    // drawn in amber with the same size and line height as the summary body.
                    if (error != null) {
                        composer.startReplaceGroup(999640824)
                        TextKt.Text(
                            error, null, (composer.consume(LocalSvitloColors) as SvitloPalette).Amber,
                            12.sp, null, null, null, 0L, null, null, 16.5.sp, 0,
                            false, 0, 0, null, null, composer, 3072, 6, 130034
                        )
                        composer.end(false)
                    } else {
                        // With no error, an empty group is still opened and ended, so this path
                        // keeps the same group shape as the error path.
                        composer.startReplaceGroup(999755183)
                        composer.end(false)
                    }
                }
            }
            // The bot callback is remembered and rebuilt only in three cases. These are first
            // composition (when the slot holds Composer.Empty), a change of address or botUrl by
            // equality, or a change of clipboard or context by identity. Otherwise the stored
            // instance is reused, so the button sees the same onClick.
            composer.startReplaceGroup(-106292206)
            val address = `$address`
            val clipboard = `$clipboard`
            val context = `$context`
            val botUrl = `$botUrl`
            // Bitwise or is used instead of ||, so every changed call runs; each call reads and
            // writes its own slot. A short-circuit would leave later slots unread and out of step.
            val botChanged = composer.changed(address) or composer.changedInstance(clipboard) or
                composer.changedInstance(context) or composer.changed(botUrl)
            var botRemembered = composer.rememberedValue()
            val empty = Composer.Empty
            if (botChanged || botRemembered === empty) {
                // Built from botUrl, the address, the clipboard and the context, with 0 as the
                // last argument. The site callback below differs only in its URL and in passing 1.
                val onOpenBot = CopyAddressAndOpenLinkAction(
                    botUrl, address, clipboard, context, 0
                )
                composer.updateRememberedValue(onOpenBot)
                botRemembered = onOpenBot
            }
            // The unchecked cast covers both the callback just built and one stored by an earlier
            // pass.
            val onOpenBot = botRemembered as Function0<Unit>
            composer.end(false)
            val buttonRadius = 12f
            val buttonShape = RoundedCornerShapeKt.RoundedCornerShape(buttonRadius)
            // A filled, full-width button in the accent and OnAccent colours with a 12-radius
            // shape. Its label comes from BotOrUpdateButtonLabel built with $isCek and is
            // remembered under a fixed key.
            ButtonKt.Button(
                onOpenBot, fillMaxWidth, false, buttonShape,
                ButtonDefaults.buttonColors_ro_MJ88(
                    (composer.consume(LocalSvitloColors) as SvitloPalette).Accent,
                    (composer.consume(LocalSvitloColors) as SvitloPalette).OnAccent, composer
                ),
                null, null, null, null,
                ComposableLambdaKt.rememberComposableLambda(
                    1683995201,
                    BotOrUpdateButtonLabel(0, `$isCek`), composer
                ),
                composer, 805306416, 484
            )
            // Uses the same remember pattern as the bot callback, keyed on siteUrl instead of
            // botUrl.
            composer.startReplaceGroup(-106267181)
            val siteUrl = `$siteUrl`
            val siteChanged = composer.changed(address) or composer.changedInstance(clipboard) or
                composer.changedInstance(context) or composer.changed(siteUrl)
            var siteRemembered = composer.rememberedValue()
            if (siteChanged || siteRemembered === empty) {
                val onOpenSite = CopyAddressAndOpenLinkAction(
                    siteUrl, address, clipboard, context, 1
                )
                composer.updateRememberedValue(onOpenSite)
                siteRemembered = onOpenSite
            }
            val onOpenSite = siteRemembered as Function0<Unit>
            composer.end(false)
            // An outlined, full-width button with a 1-wide BorderLight stroke and the same 12
            // radius. Its label is MigrationNoticeActions built from $opName and 1.
            ButtonKt.OutlinedButton(
                onOpenSite, fillMaxWidth, false, RoundedCornerShapeKt.RoundedCornerShape(buttonRadius),
                null, null,
                BorderStrokeKt.BorderStroke(1f, (composer.consume(LocalSvitloColors) as SvitloPalette).BorderLight),
                null, null,
                ComposableLambdaKt.rememberComposableLambda(
                    -1623571713,
                    MigrationNoticeActions(`$opName`, 1), composer
                ),
                composer, 805306416, 436
            )
            // The group is opened whether or not the hint is drawn, so both paths keep exactly one
            // group here.
            composer.startReplaceGroup(-106243342)
            // Hint shown only when there is an address to copy
            if (!address.shortAddress.isBlank()) {
                // isBlank treats a shortAddress made only of whitespace as empty, so no hint is
                // drawn for it. The hint spans the full width in TextMuted at 10.5 sp.
                TextKt.Text(
                    "\u041f\u0440\u0438 \u043d\u0430\u0442\u0438\u0441\u043a\u0430\u043d\u043d\u0456 \u0430\u0434\u0440\u0435\u0441\u0430 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u043d\u043e \u0441\u043a\u043e\u043f\u0456\u044e\u0454\u0442\u044c\u0441\u044f \u0432 \u0431\u0443\u0444\u0435\u0440 \u043e\u0431\u043c\u0456\u043d\u0443.",
                    fillMaxWidth, (composer.consume(LocalSvitloColors) as SvitloPalette).TextMuted,
                    10.5.sp, null, null,
                    null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, null, null, composer, 3126, 0, 130544
                )
            }
            composer.end(false)
            // Closes the outer scrolling column node opened at the start of the non-skipped path.
            composer.end(true)
        }
        return Unit
    }
}
