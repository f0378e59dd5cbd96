/*
 * Supplies a fixed set of small composable bodies for a dashboard screen through a single
 * Function3 class, with no lambda per body. Each shared instance carries a constant classId, and
 * invoke switches on it to draw a button label, an icon-and-text row, a list spacer or a column
 * header. Compose calls invoke with the receiver scope, the active ComposerImpl and an integer of
 * change flags, in that order. Every branch casts those three the same way and then either skips
 * or emits. The only state outside an instance is the LinkOff vector, which the first id-14 run
 * stores in a top-level variable for all later runs to reuse.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Coffee
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** the Rounded.LinkOff icon, built on first use */
private var linkOffIcon: ImageVector? = null

/** Shared composable lambdas of the dashboard screen; [classId] selects which body runs. */
class DashboardScopedContent(@JvmField val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * There is one instance for each id from 0 to 21, 22 in all, so callers pass a constant object
     * and allocate nothing per use. Id 21 has no branch of its own in invoke and is served by the
     * else branch.
     */
    companion object {
        @JvmField val `INSTANCE$11` = DashboardScopedContent(11)
        /**
         * The unsuffixed name belongs to id 0, which draws the Coffee icon with an ExtraBold text
         * at 12.5.sp; id 7 draws the same icon and text with Bold weight.
         */
        @JvmField val INSTANCE = DashboardScopedContent(0)
        @JvmField val `INSTANCE$14` = DashboardScopedContent(14)
        @JvmField val `INSTANCE$3` = DashboardScopedContent(3)
        @JvmField val `INSTANCE$10` = DashboardScopedContent(10)
        @JvmField val `INSTANCE$1` = DashboardScopedContent(1)
        @JvmField val `INSTANCE$15` = DashboardScopedContent(15)
        @JvmField val `INSTANCE$16` = DashboardScopedContent(16)
        @JvmField val `INSTANCE$17` = DashboardScopedContent(17)
        @JvmField val `INSTANCE$2` = DashboardScopedContent(2)
        @JvmField val `INSTANCE$18` = DashboardScopedContent(18)
        @JvmField val `INSTANCE$19` = DashboardScopedContent(19)
        @JvmField val `INSTANCE$20` = DashboardScopedContent(20)
        @JvmField val `INSTANCE$21` = DashboardScopedContent(21)
        @JvmField val `INSTANCE$7` = DashboardScopedContent(7)
        @JvmField val `INSTANCE$13` = DashboardScopedContent(13)
        @JvmField val `INSTANCE$6` = DashboardScopedContent(6)
        @JvmField val `INSTANCE$4` = DashboardScopedContent(4)
        @JvmField val `INSTANCE$5` = DashboardScopedContent(5)
        @JvmField val `INSTANCE$12` = DashboardScopedContent(12)
        @JvmField val `INSTANCE$9` = DashboardScopedContent(9)
        @JvmField val `INSTANCE$8` = DashboardScopedContent(8)
    }

    /**
     * p1 must be the receiver scope: a RowScope, or a LazyItemScopeImpl for ids 5 and 6. p2 must
     * be the ComposerImpl and p3 a Number holding change flags. A wrong type in any slot throws
     * ClassCastException at its cast, before anything is emitted. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Dispatch depends only on the id value, so the order of the branches does not matter. An
        // id given an instance but no branch here draws whatever the else branch draws.
        return when (classId) {
            1 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                // Only the bits 0x01 and 0x10 of these flags are read, in the skip test below.
                val turn = (p3 as Number).toInt()
                // The body is skipped only when bit 0x10 is set, bit 0x01 is clear and the
                // composer reports skipping. For turn = 0x10, 0x10 and 0x11 gives 0x10, so the
                // group is skipped if skipping is true. For turn = 0x11 the mask gives 0x11, so
                // the body always runs. For turn = 0 the mask gives 0, so it runs as well.
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    // skipToGroupEnd moves past the slots written by the last run of this group
                    // and keeps them, so the text already on screen stays in place.
                    composer2.skipToGroupEnd()
                } else {
                    // The Accent colour is read from LocalSvitloColors through consume on each run
                    // that is not skipped, so a new palette in that local reaches this text on the
                    // next recomposition.
                    TextKt.Text("Закрити", null, composer2.consume(LocalSvitloColors).Accent, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196614, 0, 131034)
                }
                Unit
            }

            0 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // This passes 0L in the colour slot and 8 as the last argument. Branches 2 and
                    // 8 pass a palette colour there, with 0 as the last argument.
                    IconKt.Icon_ww6aTOc(Icons.Rounded.Coffee, null, SizeKt.size_3ABfNKs(Modifier, 16f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    val weight = FontWeight.ExtraBold
                    // Branch 7 emits the same icon and text with Bold weight and different
                    // trailing arguments, so a wording change is needed in both places to keep
                    // them matching.
                    TextKt.Text("Монобанка", null, 0L, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer2, 199686, 3072, 122838)
                }
                Unit
            }

            2 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val accountBalance = Icons.Rounded.AccountBalance
                    // consume is called once for the icon and again for the text. Both calls read
                    // the same current palette, so the icon and the text always share GreenBright.
                    val green = composer2.consume(LocalSvitloColors).GreenBright
                    IconKt.Icon_ww6aTOc(accountBalance, null, SizeKt.size_3ABfNKs(Modifier, 16f), green, composer2, 432, 0)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    val textColor = composer2.consume(LocalSvitloColors).GreenBright
                    val weight = FontWeight.ExtraBold
                    TextKt.Text("Приват24", null, textColor, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer2, 199686, 3072, 122834)
                }
                Unit
            }

            14 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Rounded.LinkOff icon, built once and cached
                    var icon = linkOffIcon
                    // The null check runs on every run that is not skipped, but only the first one
                    // builds. After that the vector is kept in linkOffIcon for as long as the
                    // process lives.
                    if (icon == null) {
                        // The default size of 24.dp matches the 24 by 24 viewport, so one path
                        // unit is one dp at that size. With autoMirror set to false, the shape is
                        // not mirrored in right-to-left layouts.
                        val builder = ImageVector.Builder("Rounded.LinkOff", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                        // The path is filled black here. The icon call below passes RedBright in
                        // its colour slot.
                        val color = SolidColor(Color.Black)
                        // This builder collects the path commands one at a time. Its
                        // nodes are handed to addPath after the last close.
                        val pathBuilder = PathBuilder()
                        // This starts the first closed subpath. From (14, 9), the relative
                        // horizontal line of 2.87 reaches (16.87, 9). Its last curveTo ends back
                        // at (14, 9), which is where close joins it.
                        pathBuilder.moveTo(14.0f, 9.0f)
                        pathBuilder.horizontalLineToRelative(2.87f)
                        pathBuilder.curveToRelative(1.46f, 0.0f, 2.8f, 0.98f, 3.08f, 2.42f)
                        pathBuilder.curveToRelative(0.31f, 1.64f, -0.74f, 3.11f, -2.22f, 3.48f)
                        pathBuilder.lineToRelative(1.53f, 1.53f)
                        pathBuilder.curveToRelative(1.77f, -0.91f, 2.95f, -2.82f, 2.7f, -5.01f)
                        pathBuilder.curveTo(21.68f, 8.86f, 19.37f, 7.0f, 16.79f, 7.0f)
                        pathBuilder.horizontalLineTo(14.0f)
                        pathBuilder.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        pathBuilder.curveTo(13.0f, 8.55f, 13.45f, 9.0f, 14.0f, 9.0f)
                        pathBuilder.close()
                        // The second subpath starts at (3.51, 3.51). Its final absolute lineTo
                        // returns to that same point before close.
                        pathBuilder.moveTo(3.51f, 3.51f)
                        pathBuilder.curveToRelative(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f)
                        pathBuilder.curveToRelative(-0.39f, 0.39f, -0.39f, 1.02f, 0.0f, 1.41f)
                        pathBuilder.lineToRelative(2.64f, 2.64f)
                        pathBuilder.curveToRelative(-1.77f, 0.91f, -2.95f, 2.82f, -2.7f, 5.01f)
                        pathBuilder.curveTo(2.32f, 15.14f, 4.63f, 17.0f, 7.21f, 17.0f)
                        pathBuilder.horizontalLineTo(10.0f)
                        pathBuilder.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        pathBuilder.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        pathBuilder.horizontalLineTo(7.13f)
                        pathBuilder.curveToRelative(-1.46f, 0.0f, -2.8f, -0.98f, -3.08f, -2.42f)
                        pathBuilder.curveTo(3.74f, 10.94f, 4.8f, 9.47f, 6.27f, 9.1f)
                        pathBuilder.lineToRelative(2.12f, 2.12f)
                        pathBuilder.curveTo(8.16f, 11.41f, 8.0f, 11.68f, 8.0f, 12.0f)
                        pathBuilder.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        pathBuilder.horizontalLineToRelative(1.17f)
                        // Before this step the pen is at (10.17, 13): the curve above ends at (8,
                        // 12), the relative curve moves it by (1, 1) and the horizontal step adds
                        // 1.17. The diagonal of 8.9 then reaches (19.07, 21.9), and the two curves
                        // that follow end at (20.48, 20.49).
                        pathBuilder.lineToRelative(8.9f, 8.9f)
                        pathBuilder.curveToRelative(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                        pathBuilder.curveToRelative(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f)
                        pathBuilder.lineTo(3.51f, 3.51f)
                        pathBuilder.close()
                        // The third subpath is small. From (14, 11), the relative line of 1.71
                        // reaches (15.71, 12.71). The curves then return to (15, 11), and
                        // horizontalLineTo ends at (14, 11).
                        pathBuilder.moveTo(14.0f, 11.0f)
                        pathBuilder.lineToRelative(1.71f, 1.71f)
                        pathBuilder.curveTo(15.89f, 12.53f, 16.0f, 12.28f, 16.0f, 12.0f)
                        pathBuilder.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        pathBuilder.horizontalLineTo(14.0f)
                        pathBuilder.close()
                        // All three subpaths are passed as the nodes of a single path, so they
                        // share one fill.
                        builder.addPath(pathBuilder.nodes, fill = color)
                        // build must come after addPath, because the vector only contains paths
                        // added to the builder before this call.
                        icon = builder.build()
                        // The cache is written only after a complete build. If anything above
                        // throws, linkOffIcon stays null and the next run tries to build again.
                        linkOffIcon = icon
                    }
                    val red = composer2.consume(LocalSvitloColors).RedBright
                    // Both the icon and the text below take RedBright from the palette, so the
                    // whole row uses one colour. The spacer here is 4f wide, where the other icon
                    // rows use 5f to 8f.
                    IconKt.Icon_ww6aTOc(icon, null, SizeKt.size_3ABfNKs(Modifier, 16f), red, composer2, 432, 0)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 4f))
                    TextKt.Text("Відв'язати", null, composer2.consume(LocalSvitloColors).RedBright, 12.sp, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            3 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // This is the only branch that uses a Filled icon. Its 19f size and 8f spacer
                    // are larger than in the other icon rows.
                    IconKt.Icon_ww6aTOc(Icons.Filled.MyLocation, null, SizeKt.size_3ABfNKs(Modifier, 19f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 8f))
                    val weight = FontWeight.ExtraBold
                    TextKt.Text("Визначити за геолокацією", null, 0L, 14.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131030)
                }
                Unit
            }

            10 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Branches 10 and 12 pass identical arguments and differ only in the string.
                    TextKt.Text("Прив'язати", null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196614, 0, 131038)
                }
                Unit
            }

            11 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Branches 11 and 13 emit the same string with the same arguments. Either
                    // instance gives the same output.
                    TextKt.Text("Скасувати", null, composer2.consume(LocalSvitloColors).TextSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131066)
                }
                Unit
            }

            12 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    TextKt.Text("Зберегти", null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196614, 0, 131038)
                }
                Unit
            }

            13 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // The text is drawn in TextSecondary, the same as in branch 11.
                    TextKt.Text("Скасувати", null, composer2.consume(LocalSvitloColors).TextSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131066)
                }
                Unit
            }

            15 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val weight = FontWeight.Bold
                    // This differs from branch 12 by its explicit 14.sp size and different
                    // trailing arguments.
                    TextKt.Text("Зберегти адресу", null, 0L, 14.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131030)
                }
                Unit
            }

            16 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val index = (p3 as Number).toInt()
                if ((index and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // TextPrimary is passed explicitly, together with Medium weight at 12.5.sp.
                    TextKt.Text("У мене вже є 6-значний код із бота", null, composer2.consume(LocalSvitloColors).TextPrimary, 12.5.sp, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            18 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val textColor = composer2.consume(LocalSvitloColors).TextPrimary
                    val weight = FontWeight.SemiBold
                    // Branches 18 and 20 emit the same string and colour; they differ only in
                    // size, 13.sp here and 12.5.sp in branch 20.
                    TextKt.Text("Звірити з ДТЕК", null, textColor, 13.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            20 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val textColor = composer2.consume(LocalSvitloColors).TextPrimary
                    val weight = FontWeight.SemiBold
                    TextKt.Text("Звірити з ДТЕК", null, textColor, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            17 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    IconKt.Icon_ww6aTOc(Icons.Rounded.Add, null, SizeKt.size_3ABfNKs(Modifier, 16f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 5f))
                    val weight = FontWeight.Bold
                    // Branches 17 and 19 draw the same Add icon, spacer and string; they differ
                    // only in text size, 13.sp here and 12.5.sp in branch 19.
                    TextKt.Text("Додати адресу", null, 0L, 13.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131030)
                }
                Unit
            }

            19 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    IconKt.Icon_ww6aTOc(Icons.Rounded.Add, null, SizeKt.size_3ABfNKs(Modifier, 16f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 5f))
                    val weight = FontWeight.Bold
                    TextKt.Text("Додати адресу", null, 0L, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131030)
                }
                Unit
            }

            7 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val index = (p3 as Number).toInt()
                if ((index and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    IconKt.Icon_ww6aTOc(Icons.Rounded.Coffee, null, SizeKt.size_3ABfNKs(Modifier, 16f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    val weight = FontWeight.Bold
                    TextKt.Text("Монобанка", null, 0L, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131030)
                }
                Unit
            }

            4 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val add = Icons.Rounded.Add
                    val iconColor = composer2.consume(LocalSvitloColors).TextPrimary
                    // Here the Add icon is 18f and tinted TextPrimary, where branches 17 and 19
                    // use 16f and pass no colour.
                    IconKt.Icon_ww6aTOc(add, null, SizeKt.size_3ABfNKs(Modifier, 18f), iconColor, composer2, 432, 0)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    val textColor = composer2.consume(LocalSvitloColors).TextPrimary
                    val weight = FontWeight.SemiBold
                    TextKt.Text("Ввести адресу або обрати чергу", null, textColor, 13.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            5 -> {
                // Ids 5 and 6 cast p1 to LazyItemScopeImpl, not RowScope. They can therefore only
                // be called with that scope, and a row receiver fails at this cast.
                val composable = p1 as LazyItemScopeImpl
                val composer2 = p2 as ComposerImpl
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // The whole item is a 10f vertical gap with no other content.
                    SpacerKt.Spacer(composer2, SizeKt.height_3ABfNKs(Modifier, 10f))
                }
                Unit
            }

            6 -> {
                val composable = p1 as LazyItemScopeImpl
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Column with the menu title and subtitle
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer2, 0)
                    // The key hash, the composition locals and the materialised modifier are all
                    // captured before startReusableNode. They are written into the node once it
                    // exists.
                    val compoundKeyHash = composer2.compoundKeyHash
                    val localMap = composer2.currentCompositionLocalScope()
                    val modifier = ComposedModifierKt.materializeModifier(composer2, Modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // This opens the node group. It stays open until the end(true) after the two
                    // texts, and anything emitted in between becomes a child of this node.
                    composer2.startReusableNode()
                    // While inserting, a new layout node is created from the constructor. On
                    // recomposition, useNode takes the existing node, so the setters below update
                    // it and do not build a second one.
                    if (composer2.inserting) {
                        composer2.createNode(constructor)
                    } else {
                        composer2.useNode()
                    }
                    Updater.set_impl(composer2, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer2, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The hash is written when the node is new or when the remembered hash
                    // differs, so a node whose position key changed gets its hash refreshed.
                    if (composer2.inserting || composer2.rememberedValue() != compoundKeyHash) {
                        ComposeNodeKeyHash.set(compoundKeyHash, composer2, compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composer2, modifier, ComposeUiNode.Companion.SetModifier)
                    // The title is emitted first and so sits on top, in TextPrimary at 21.sp
                    // ExtraBold. The subtitle below it is in TextMuted at 12.sp.
                    TextKt.Text("Меню", null, composer2.consume(LocalSvitloColors).TextPrimary, 21.sp, null, FontWeight.ExtraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                    TextKt.Text("Тема, синхронізація з ботом, адреси та сповіщення", null, composer2.consume(LocalSvitloColors).TextMuted, 12.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3078, 0, 131058)
                    // end(true) closes the node opened by startReusableNode. Removing it or
                    // calling it twice would unbalance the group nesting for everything after this
                    // item.
                    composer2.end(true)
                }
                Unit
            }

            8 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val accountBalance = Icons.Rounded.AccountBalance
                    val green = composer2.consume(LocalSvitloColors).GreenBright
                    IconKt.Icon_ww6aTOc(accountBalance, null, SizeKt.size_3ABfNKs(Modifier, 16f), green, composer2, 432, 0)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    val textColor = composer2.consume(LocalSvitloColors).GreenBright
                    val weight = FontWeight.Bold
                    // This matches branch 2 except for Bold weight and the different trailing
                    // arguments.
                    TextKt.Text("Приват24", null, textColor, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            9 -> {
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val turn = (p3 as Number).toInt()
                if ((turn and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val accent = composer2.consume(LocalSvitloColors).Accent
                    val weight = FontWeight.Bold
                    // The text is drawn in the palette's Accent colour at 12.5.sp Bold, the same
                    // colour as the text in branch 1.
                    TextKt.Text("🧪 Додати та обрати тестову групу «Тест-1»", null, accent, 12.5.sp, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 199686, 0, 131026)
                }
                Unit
            }

            else -> {
                // This branch is reached by id 21 and by any id that has no branch above, so such
                // an id draws this Bolt row and does not throw.
                val composable = p1 as RowScope
                val composer2 = p2 as ComposerImpl
                val i = (p3 as Number).toInt()
                if ((i and 0x11) == 0x10 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // The Bolt icon is 18f with no explicit colour, followed by a 6f spacer and
                    // Bold text at the default size.
                    IconKt.Icon_ww6aTOc(Icons.Rounded.Bolt, null, SizeKt.size_3ABfNKs(Modifier, 18f), 0L, composer2, 432, 8)
                    SpacerKt.Spacer(composer2, SizeKt.width_3ABfNKs(Modifier, 6f))
                    TextKt.Text("Відкрити Світло Дніпро", null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 196614, 0, 131038)
                }
                Unit
            }
        }
    }
}
