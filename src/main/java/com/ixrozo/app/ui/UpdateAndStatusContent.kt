/*
 * Renders one of three dashboard pieces as a (Composer, Int) function by driving the ComposerImpl
 * directly, with classId, fixed by whichever public constructor ran, picking the body. Each body
 * emits its layout nodes by hand in a fixed sequence: it starts a reusable node, creates it on
 * first insert or reuses it, then sets the measure policy, composition locals, key hash and
 * modifier. It then emits the children and closes every node with end(true) and every replace
 * group with end(false). The two update cards read the same four fields: a null progress shows an
 * install button, and a non-null one shows a progress bar in its place. The status header reuses
 * those fields with other types, so each branch depends on its constructor's field mapping.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.SavedAddress

/**
 * Composable content for the dashboard: classId 0 is the full update card,
 * 1 the compact update card, 2 the status header with the check button.
 */
class UpdateAndStatusContent private constructor(
    private val classId: Int,
    private val updateAvailable: Any?,
    private val updateProgress: Any?,
    private val updateReadyToInstall: Boolean,
    private val onInstallUpdate: Any?,
) : Function2<Composer, Int, Unit> {
    /**
     * Full update card; progress is the download percentage, or null when no download runs, and
     * readyToInstall outranks progress in the title.
     */
    constructor(info: AppUpdateInfo, progress: Int?, readyToInstall: Boolean, onInstallUpdate: (AppUpdateInfo) -> Unit) : this(
        0,
        info,
        progress,
        readyToInstall,
        onInstallUpdate,
    )

    /**
     * Compact update card; it takes the same values as the full one, and only the different
     * parameter order keeps the two overloads apart.
     */
    constructor(progress: Int?, readyToInstall: Boolean, onInstall: (AppUpdateInfo) -> Unit, info: AppUpdateInfo) : this(
        1,
        info,
        progress,
        readyToInstall,
        onInstall,
    )

    /**
     * Status header: here the fields take other roles, with updateAvailable holding onCheckStatus,
     * updateProgress the vendor text, updateReadyToInstall the checking flag and onInstallUpdate
     * the address, and the else branch of invoke casts them back accordingly.
     */
    constructor(
        onCheckStatus: () -> Unit,
        checking: Boolean,
        vendor: String,
        selectedAddress: SavedAddress,
    ) : this(2, onCheckStatus, vendor, checking, selectedAddress)

    /**
     * Both arguments go to the branch chosen by classId; each branch casts composer to
     * ComposerImpl, so any other Composer implementation fails with ClassCastException.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Composer.Empty is what rememberedValue returns for a slot never written, so the remember
        // steps below compare against it by identity to build their lambda on the first pass.
        val empty = Composer.Empty
        val companion = Modifier
        val readyToInstall = updateReadyToInstall
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                // When the low two bits of changed equal 2 and the composer reports skipping,
                // nothing is emitted and the group's previous output is kept; otherwise the whole
                // card is rebuilt.
                if ((changed and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Outer column with 14 padding; it is the first of three nested nodes, which
                    // the three end(true) calls of this branch close in reverse order.
                    val columnModifier = PaddingKt.padding(companion, 14f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                    val columnKeyHash = impl.compoundKeyHash
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnMaterialized = ComposedModifierKt.materializeModifier(impl, columnModifier)
                    val constructor = ComposeUiNode.Constructor
                    impl.startReusableNode()
                    // inserting holds on the first composition at this position, so a new node is
                    // created; on later passes the existing node is reused and only its properties
                    // are set.
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(impl, columnLocals, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is pushed to the node only on insert or when it differs from
                    // the value stored in the slot, which avoids a redundant update on steady
                    // passes.
                    if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                        ComposeNodeKeyHash.set(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(impl, columnMaterialized, setModifier)

                    // The same full-width modifier serves the header row and, with a 6 height and
                    // a clip added, the progress bar.
                    val fillMaxWidth = SizeKt.FillWholeMaxWidth
                    val centerVertically = Alignment.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, centerVertically, impl, 54)
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocals = impl.currentCompositionLocalScope()
                    val rowMaterialized = ComposedModifierKt.materializeModifier(impl, fillMaxWidth)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, rowLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, rowMaterialized, setModifier)

                    // The weight modifier lets the title row fill whatever width the install
                    // button leaves at the right.
                    val weightModifier = RowScope.`weight$default`()
                    val titlePolicy = RowKt.rowMeasurePolicy(Arrangement.Start, centerVertically, impl, 48)
                    val titleKeyHash = impl.compoundKeyHash
                    val titleLocals = impl.currentCompositionLocalScope()
                    val titleMaterialized = ComposedModifierKt.materializeModifier(impl, weightModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, titlePolicy, setMeasurePolicy)
                    Updater.set_impl(impl, titleLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != titleKeyHash) {
                        ComposeNodeKeyHash.set(titleKeyHash, impl, titleKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, titleMaterialized, setModifier)

                    // Ready to install switches both parts of the icon: CheckCircle tinted
                    // GreenBright, otherwise SystemUpdate tinted Accent.
                    val icon = if (readyToInstall) Icons.Rounded.CheckCircle else Icons.Rounded.SystemUpdate
                    val tint = if (readyToInstall) {
                        // Each tint branch opens its own replace group under a distinct key, so
                        // the two palette reads keep separate slot groups; the single end(false)
                        // after the branch closes whichever one opened.
                        impl.startReplaceGroup(1119372344)
                        (impl.consume(LocalSvitloColors) as SvitloPalette).GreenBright
                    } else {
                        impl.startReplaceGroup(1119373299)
                        (impl.consume(LocalSvitloColors) as SvitloPalette).Accent
                    }
                    impl.end(false)
                    IconKt.Icon_ww6aTOc(icon, null, SizeKt.size_3ABfNKs(companion, 19f), tint, impl, 432, 0)
                    SpacerKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 8f))
                    val updateInfo = updateAvailable as AppUpdateInfo
                    val progress = updateProgress as Int?
                    val title = if (readyToInstall) {
                        "Оновлення v${updateInfo.versionName} готове"
                    } else {
                        // Title choice: readyToInstall wins over progress, so true with progress
                        // 40 still reads as ready. False with 40 gives the downloading text, false
                        // with null gives the available text, and the percent itself appears only
                        // in the line under the bar.
                        progress?.let {
                            "Завантажуємо v${updateInfo.versionName}..."
                        } ?: "Доступне оновлення v${updateInfo.versionName}"
                    }
                    val bold = FontWeight.Bold
                    TextKt.Text(
                        title, null, impl.consume(LocalSvitloColors).TextPrimary, 13.5.sp, null, bold, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131026,
                    )
                    // Closes the title row; the install button that follows is the header row's
                    // second child, pushed to the right edge by SpaceBetween.
                    impl.end(true)

                    // This replace group opens whether or not the button is drawn, which keeps the
                    // slot layout the same in both cases.
                    impl.startReplaceGroup(1483438409)
                    // The install button shows only while progress is null; during a download the
                    // progress bar below takes its place, even if readyToInstall is true.
                    if (progress == null) {
                        val shape = RoundedCornerShapeKt.RoundedCornerShape(10f)
                        val containerColor = if (readyToInstall) {
                            impl.startReplaceGroup(1483450483)
                            impl.consume(LocalSvitloColors).Green
                        } else {
                            impl.startReplaceGroup(1483451252)
                            impl.consume(LocalSvitloColors).Accent
                        }
                        impl.end(false)
                        val colors = ButtonDefaults.buttonColors_ro_MJ88(containerColor, impl.consume(LocalSvitloColors).OnAccent, impl)
                        val contentPadding = PaddingValuesImpl(12f, 7f, 12f, 7f)
                        // NaN as the maximum means an unspecified Dp, so the button is at least 38
                        // high with no upper limit.
                        val buttonModifier = SizeKt.heightIn_VpY3zN4(companion, 38f, Float.NaN)
                        impl.startReplaceGroup(1483441202)
                        val installUpdate = onInstallUpdate as (AppUpdateInfo) -> Unit
                        // Kotlin's or evaluates both sides, so both changed calls run on every
                        // pass and keep their slots aligned. The click lambda is rebuilt only when
                        // the callback or the update info changed; otherwise Button gets the
                        // remembered one.
                        val invalid = impl.changed(installUpdate) or impl.changed(updateInfo)
                        var onClick = impl.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = { installUpdate(updateInfo) }
                            impl.updateRememberedValue(onClick)
                        }
                        impl.end(false)
                        // The label comes from BotOrUpdateButtonLabel with 1 and readyToInstall,
                        // held by rememberComposableLambda under a fixed key so the same lambda
                        // instance is reused across passes.
                        ButtonKt.Button(
                            onClick as () -> Unit, buttonModifier, false, shape, colors, null, null, contentPadding, null,
                            ComposableLambdaKt.rememberComposableLambda(
                                1995186290,
                                BotOrUpdateButtonLabel(1, readyToInstall),
                                impl,
                            ),
                            impl, 817889328, 356,
                        )
                    }
                    // Closes the optional-button group.
                    impl.end(false)
                    // Closes the header row; the changelog and progress parts below are further
                    // children of the outer column.
                    impl.end(true)

                    impl.startReplaceGroup(1817870564)
                    // A blank changelog, empty or whitespace only, draws neither the 6 spacer nor
                    // the text; the group around it still opens and closes in both cases.
                    if (updateInfo.changelog.isBlank().not()) {
                        SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 6f))
                        TextKt.Text(
                            updateInfo.changelog, null, impl.consume(LocalSvitloColors).TextSecondary, 12.sp, null,
                            null, null, 0L, null, null, 16.5.sp, 0, false, 0, 0, null, null, impl, 3072, 6,
                            130034,
                        )
                    }
                    impl.end(false)

                    impl.startReplaceGroup(1817880844)
                    // The bar block appears only during a download, in the place the install
                    // button left empty.
                    if (progress != null) {
                        SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 10f))
                        impl.startReplaceGroup(1817886408)
                        // The remembered progress lambda is keyed on updateProgress: a new percent
                        // builds a new lambda, and an unchanged one reuses the old lambda.
                        val progressChanged = impl.changed(updateProgress)
                        var progressValue = impl.rememberedValue()
                        if (progressChanged || progressValue === empty) {
                            // The percent is scaled to the indicator's 0 to 1 range with no
                            // clamping here: 40 becomes 0.4.
                            progressValue = { progress / 100f }
                            impl.updateRememberedValue(progressValue)
                        }
                        impl.end(false)
                        // Clipping with a 99 radius fully rounds the ends of the 6-high bar; the
                        // track uses CardSubtle under the Accent fill.
                        ProgressIndicatorKt.LinearProgressIndicator(
                            progressValue as () -> Float,
                            ClipKt.clip(
                                SizeKt.height_3ABfNKs(fillMaxWidth, 6f),
                                RoundedCornerShapeKt.RoundedCornerShape(99f),
                            ),
                            impl.consume(LocalSvitloColors).Accent,
                            (impl.consume(LocalSvitloColors) as SvitloPalette).CardSubtle,
                            0, 0f, null, impl, 0,
                        )
                        SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 4f))
                        // Shows the raw percent, so progress 40 reads with 40% at the end.
                        TextKt.Text(
                            "Автозавантаження у фоні: $progress%", null, impl.consume(LocalSvitloColors).Accent,
                            11.5.sp, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            impl, 199680, 0, 131026,
                        )
                    }
                    impl.end(false)
                    // Closes the outer column opened at the top of this branch.
                    impl.end(true)
                }
            }

            // Compact card: the same node setup with 12 padding, but title and button share one
            // row, and there is no icon, changelog or percent line under the bar.
            1 -> {
                val impl = composer as ComposerImpl
                // Same skip rule as the full card.
                if ((changed and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val columnModifier = PaddingKt.padding(companion, 12f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                    val columnKeyHash = impl.compoundKeyHash
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnMaterialized = ComposedModifierKt.materializeModifier(impl, columnModifier)
                    val constructor = ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(impl, columnLocals, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                        ComposeNodeKeyHash.set(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(impl, columnMaterialized, setModifier)

                    val fillMaxWidth = SizeKt.FillWholeMaxWidth
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, impl, 54)
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocals = impl.currentCompositionLocalScope()
                    val rowMaterialized = ComposedModifierKt.materializeModifier(impl, fillMaxWidth)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, rowLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, rowMaterialized, setModifier)

                    val progress = updateProgress as Int?
                    val title = if (readyToInstall) {
                        "Оновлення готове до встановлення"
                    } else {
                        // Here the percentage goes into the title itself: progress 40 gives the
                        // downloading text with (40%), while readyToInstall still wins over any
                        // progress.
                        progress?.let {
                            "Завантажуємо оновлення ($it%)"
                        } ?: "Доступне оновлення"
                    }
                    // The weighted title fills the row and leaves the right edge to the button.
                    TextKt.Text(
                        title, RowScope.`weight$default`(), impl.consume(LocalSvitloColors).TextPrimary, 13.sp, null,
                        FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0, 131024,
                    )

                    // Opened on both paths, so the slot layout does not depend on whether the
                    // button shows.
                    impl.startReplaceGroup(269554082)
                    if (progress == null) {
                        val shape = RoundedCornerShapeKt.RoundedCornerShape(9f)
                        val containerColor = if (readyToInstall) {
                            impl.startReplaceGroup(269566136)
                            impl.consume(LocalSvitloColors).Green
                        } else {
                            impl.startReplaceGroup(269566905)
                            impl.consume(LocalSvitloColors).Accent
                        }
                        impl.end(false)
                        val colors = ButtonDefaults.buttonColors_ro_MJ88(containerColor, impl.consume(LocalSvitloColors).OnAccent, impl)
                        val contentPadding = PaddingValuesImpl(11f, 5f, 11f, 5f)
                        // A fixed 32 height, where the full card sets only a 38 minimum.
                        val buttonModifier = SizeKt.height_3ABfNKs(companion, 32f)
                        impl.startReplaceGroup(269556887)
                        val installUpdate = onInstallUpdate as (AppUpdateInfo) -> Unit
                        val installChanged = impl.changed(installUpdate)
                        // updateAvailable is cast only here, when the button is drawn, so during a
                        // download this card never reads the update info.
                        val updateInfo = updateAvailable as AppUpdateInfo
                        val invalid = installChanged or impl.changed(updateInfo)
                        var onClick = impl.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = { installUpdate(updateInfo) }
                            impl.updateRememberedValue(onClick)
                        }
                        impl.end(false)
                        ButtonKt.Button(
                            onClick as () -> Unit, buttonModifier, false, shape, colors, null, null, contentPadding, null,
                            ComposableLambdaKt.rememberComposableLambda(
                                -1006098770,
                                BotOrUpdateButtonLabel(4, readyToInstall),
                                impl,
                            ),
                            impl, 817889328, 356,
                        )
                    }
                    impl.end(false)
                    // Closes the row; this card has one fewer nested node than the full one, so it
                    // makes only two end(true) calls.
                    impl.end(true)

                    impl.startReplaceGroup(1214896201)
                    if (progress != null) {
                        SpacerKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8f))
                        impl.startReplaceGroup(1214901965)
                        val progressChanged = impl.changed(updateProgress)
                        var progressValue = impl.rememberedValue()
                        if (progressChanged || progressValue === empty) {
                            // Same 0 to 1 scaling as the full card, for example 75 becomes 0.75;
                            // this bar is 5 high over a Bg track.
                            progressValue = { progress / 100f }
                            impl.updateRememberedValue(progressValue)
                        }
                        impl.end(false)
                        ProgressIndicatorKt.LinearProgressIndicator(
                            progressValue as () -> Float,
                            ClipKt.clip(
                                SizeKt.height_3ABfNKs(fillMaxWidth, 5f),
                                RoundedCornerShapeKt.RoundedCornerShape(99f),
                            ),
                            impl.consume(LocalSvitloColors).Accent,
                            (impl.consume(LocalSvitloColors) as SvitloPalette).Bg,
                            0, 0f, null, impl, 0,
                        )
                    }
                    impl.end(false)
                    // Closes the outer column.
                    impl.end(true)
                }
            }

            else -> {
                // Status header: a row whose weighted column holds a title and an address line,
                // followed by the check button on the right.
                val impl = composer as ComposerImpl
                // Same skip rule as the update cards.
                if ((changed and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val fillMaxWidth = SizeKt.FillWholeMaxWidth
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, impl, 54)
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocals = impl.currentCompositionLocalScope()
                    val rowMaterialized = ComposedModifierKt.materializeModifier(impl, fillMaxWidth)
                    val constructor = ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(impl, rowLocals, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        ComposeNodeKeyHash.set(rowKeyHash, impl, rowKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(impl, rowMaterialized, setModifier)

                    // The text column takes the row weight, so it gets all the width the icon
                    // button does not need.
                    val weightModifier = RowScope.`weight$default`()
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                    val columnKeyHash = impl.compoundKeyHash
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnMaterialized = ComposedModifierKt.materializeModifier(impl, weightModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, columnLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                        ComposeNodeKeyHash.set(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, columnMaterialized, setModifier)

                    // updateProgress holds the vendor text in this branch, appended after the
                    // fixed title and separator.
                    val title = "Статус та аварії · " + (updateProgress as String)
                    val paletteLocal = LocalSvitloColors
                    TextKt.Text(
                        title, null, (impl.consume(paletteLocal) as SvitloPalette).TextPrimary, 17.sp,
                        null, FontWeight.ExtraBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, impl, 199680, 0,
                        131026,
                    )
                    // onInstallUpdate holds the selected address here.
                    val address = onInstallUpdate as SavedAddress
                    val shortAddress = address.shortAddress
                    // A blank shortAddress falls back to the queue label that
                    // AppConstants.queueLabel builds from queueKey; otherwise the short address is
                    // shown as is.
                    TextKt.Text(
                        if (shortAddress.isBlank()) "Черга " + AppConstants.queueLabel(address.queueKey) else shortAddress,
                        null, (impl.consume(paletteLocal) as SvitloPalette).TextMuted, 11.5.sp, null,
                        null, null, 0L, null, null, 0L, 2, false, 2, 0, null, null, impl, 3072, 3120, 120818,
                    )
                    // Closes the text column; the icon button is the row's second child.
                    impl.end(true)
                    // Here updateAvailable holds onCheckStatus and updateReadyToInstall the
                    // checking flag, so the button is disabled while a check runs; its icon
                    // content comes from ComposableSingletonsDashboardScreenKt.lambda_11.
                    ButtonKt.IconButton(
                        updateAvailable as () -> Unit, null, !readyToInstall, null, null,
                        ComposableSingletonsDashboardScreenKt.lambda_11, impl, 196608, 26,
                    )
                    // Closes the row, the only outer node of this branch.
                    impl.end(true)
                }
            }
        }
    }
}
