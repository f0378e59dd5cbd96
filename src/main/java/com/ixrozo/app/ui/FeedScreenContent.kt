@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

/*
 * Draws four small pieces of the feed screen's UI, picked by classId when the composer calls
 * invoke: two versions of the refresh-button content, a background-work status row, and an
 * "Додати" label. Each branch first tests the changed mask and the composer's skipping flag. When
 * both allow it, the branch skips to the group end and the earlier output stays. Colors come from
 * LocalSvitloColors, and isRefreshing switches each branch between two looks. Every
 * startReplaceGroup or startReusableNode needs a matching end call in nesting order, or the
 * composer's slot table falls out of step.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Holds only the branch selector and the refresh flag, both fixed when the object is built, so a
 * different isRefreshing needs a new instance. classId 0 and 1 give refresh content, 2 gives the
 * status row, and any other value gives the "Додати" text.
 */
class FeedScreenContent(
    val classId: Int,
    val isRefreshing: Boolean,
) : Function2<Composer, Int, Unit> {
    /**
     * Every branch casts p1 to ComposerImpl, so a composer of any other type fails here. p2 is the
     * changed mask and is used only in the skip test.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                val `$composer` = p1 as ComposerImpl
                val `$changed`: Int = p2
                run {
                    // Skips only when the low two bits of the mask are exactly 2 and the composer
                    // is skipping. For example, a mask of 6 gives 6 and 3 = 2, so the drawn
                    // spinner or icon is kept. Masks of 3 or 0 always run the body.
                    if ((`$changed` and 0b0011) == 0b0010 && `$composer`.skipping) {
                        `$composer`.skipToGroupEnd()
                        return Unit
                    }
                    // Spinner while a refresh is running, otherwise the refresh icon
                    if (isRefreshing) {
                        // Each branch opens a replace group with its own key, so flipping
                        // isRefreshing swaps the spinner's slots for the icon's instead of reusing
                        // them. end(false) closes the group again.
                        `$composer`.startReplaceGroup(-730059728)
                        // Spinner of size 16 with stroke width 2 in the Accent color. No icon or
                        // description is shown while it runs.
                        ProgressIndicatorKt.CircularProgressIndicator(SizeKt.size_3ABfNKs(Modifier, 16f), `$composer`.consume(LocalSvitloColors).Accent, 2f, 0L, 0, `$composer`, 390)
                        `$composer`.end(false)
                    } else {
                        `$composer`.startReplaceGroup(-729891460)
                        val refresh = Icons.Rounded.Refresh
                        val tint = `$composer`.consume(LocalSvitloColors).TextSecondary
                        // The icon has the description "Оновити" for accessibility, is 18 units
                        // square and is tinted TextSecondary.
                        IconKt.Icon_ww6aTOc(refresh, "Оновити", SizeKt.size_3ABfNKs(Modifier, 18f), tint, `$composer`, 432, 0)
                        `$composer`.end(false)
                    }
                }
            }

            // Same as branch 0 except for its own group keys and a spinner of size 15 instead of
            // 16. The icon stays at 18.
            1 -> {
                val `$composer` = p1 as ComposerImpl
                val `$changed`: Int = p2
                run {
                    if ((`$changed` and 0b0011) == 0b0010 && `$composer`.skipping) {
                        `$composer`.skipToGroupEnd()
                        return Unit
                    }
                    // Spinner while a refresh is running, otherwise the refresh icon
                    if (isRefreshing) {
                        `$composer`.startReplaceGroup(-1265973733)
                        ProgressIndicatorKt.CircularProgressIndicator(SizeKt.size_3ABfNKs(Modifier, 15f), `$composer`.consume(LocalSvitloColors).Accent, 2f, 0L, 0, `$composer`, 390)
                        `$composer`.end(false)
                    } else {
                        `$composer`.startReplaceGroup(-1265655115)
                        val refresh = Icons.Rounded.Refresh
                        val tint = `$composer`.consume(LocalSvitloColors).TextSecondary
                        IconKt.Icon_ww6aTOc(refresh, "Оновити", SizeKt.size_3ABfNKs(Modifier, 18f), tint, `$composer`, 432, 0)
                        `$composer`.end(false)
                    }
                }
            }

            // Builds a Row node with one Column node inside it, straight through the composer. The
            // two end(true) calls at the bottom close the column first and the row second.
            2 -> {
                val `$composer` = p1 as ComposerImpl
                val `$changed`: Int = p2
                run {
                    if ((`$changed` and 0b0011) == 0b0010 && `$composer`.skipping) {
                        `$composer`.skipToGroupEnd()
                        return Unit
                    }
                    // Row node holding the background-work status column
                    val rowModifier = PaddingKt.padding(Modifier, 12f, 11f)
                    val vertical = Alignment.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, `$composer`, 48)
                    val rowKeyHash = `$composer`.compoundKeyHash
                    val rowLocals = `$composer`.currentCompositionLocalScope()
                    val rowMaterialized = ComposedModifierKt.materializeModifier(`$composer`, rowModifier)
                    val constructor = ComposeUiNode.Constructor
                    // On first composition a new layout node is created. On later passes the
                    // existing node is reused, and only the properties set below are updated.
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
                    // The key hash is written only when inserting or when the stored value differs
                    // from the current one. Otherwise the write is skipped.
                    if (`$composer`.inserting || `$composer`.rememberedValue() != rowKeyHash) {
                        ComposeNodeKeyHash.set(rowKeyHash, `$composer`, rowKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(`$composer`, rowMaterialized, setModifier)

                    // Weighted column with title and hint
                    val columnModifier = RowScope.`weight$default`()
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, `$composer`, 0)
                    val columnKeyHash = `$composer`.compoundKeyHash
                    val columnLocals = `$composer`.currentCompositionLocalScope()
                    val columnMaterialized = ComposedModifierKt.materializeModifier(`$composer`, columnModifier)
                    `$composer`.startReusableNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(constructor)
                    } else {
                        `$composer`.useNode()
                    }
                    // The column reuses the row's node constructor and setters and sets the same
                    // four properties in the same order: measure policy, locals, key hash,
                    // modifier.
                    Updater.set_impl(`$composer`, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(`$composer`, columnLocals, setLocals)
                    if (`$composer`.inserting || `$composer`.rememberedValue() != columnKeyHash) {
                        ComposeNodeKeyHash.set(columnKeyHash, `$composer`, columnKeyHash, setKeyHash)
                    }
                    Updater.set_impl(`$composer`, columnMaterialized, setModifier)

                    // isRefreshing is read once and drives the title, title color and hint
                    // together, so all three always agree. True shows the unrestricted wording in
                    // GreenBright. False shows the battery instruction in TextPrimary.
                    val refreshing = isRefreshing
                    val title = if (refreshing) "Робота у фоні · без обмежень" else "Робота у фоні (Батарея)"
                    val titleColor = if (refreshing) {
                        `$composer`.startReplaceGroup(269395870)
                        `$composer`.consume(LocalSvitloColors).GreenBright
                    } else {
                        `$composer`.startReplaceGroup(269396830)
                        `$composer`.consume(LocalSvitloColors).TextPrimary
                    }
                    // Both color branches end at this single end(false), which closes whichever
                    // replace group was opened.
                    `$composer`.end(false)
                    val weight = FontWeight.Bold
                    // Bold 13 sp title with a null modifier, so the column places it at its start.
                    TextKt.Text(title, null, titleColor, 13.sp, null, weight, null, 0L, null, null, 0L,
                        0, false, 0, 0, null, null, `$composer`, 199680, 0, 131026)
                    // Hint at 11.5 sp with a 15.5 sp line height in TextSecondary, so wrapped
                    // lines of the long instruction stay evenly spaced.
                    TextKt.Text(
                        if (refreshing) "Система не обмежує пуші та живі віджети у фоні" else "Натисніть → «Батарея» → «Без обмежень», щоб сповіщення приходили без затримки",
                        null, `$composer`.consume(LocalSvitloColors).TextSecondary,
                        11.5.sp, null, null, null, 0L, null, null, 15.5.sp, 0,
                        false, 0, 0, null, null, `$composer`, 3072, 6, 130034
                    )
                    // Closes the column node, and the next call closes the row node. Dropping
                    // either one leaves the composer inside an open node.
                    `$composer`.end(true)
                    `$composer`.end(true)
                }
            }

            else -> {
                val `$composer` = p1 as ComposerImpl
                val `$changed`: Int = p2
                run {
                    if ((`$changed` and 0b0011) == 0b0010 && `$composer`.skipping) {
                        `$composer`.skipToGroupEnd()
                        return Unit
                    }
                    // OnAccent when isRefreshing is true, TextPrimary otherwise. The flag changes
                    // only the color here, never the label.
                    val color = if (isRefreshing) {
                        `$composer`.startReplaceGroup(1306300862)
                        `$composer`.consume(LocalSvitloColors).OnAccent
                    } else {
                        `$composer`.startReplaceGroup(1306301729)
                        `$composer`.consume(LocalSvitloColors).TextPrimary
                    }
                    `$composer`.end(false)
                    val fontSize = 12.sp
                    val weight = FontWeight.Bold
                    // Bold 12 sp label with padding of 11 on the sides and 6 top and bottom.
                    TextKt.Text(
                        "Додати",
                        PaddingKt.padding(Modifier, 11f, 6f), color, fontSize, null, weight,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 199734, 0, 131024
                    )
                }
            }
        }
    }

}
