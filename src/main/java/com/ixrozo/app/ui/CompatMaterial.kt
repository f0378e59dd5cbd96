/*
 * Turns positional calls that carry untyped colours, float Dp values and a default mask into calls
 * on the Material 3, animation and layout composables. Each adapter picks every argument by its
 * mask bit through bit, converts colours with colorOf and text sizes with textUnitOf, and wraps
 * the library call in Composer.call. Content passed as Any runs through the content helpers or
 * through invokeCompiled, with whatever scope the library hands in. The changed flags are taken
 * but not passed on, so the library call sees only the flag that Composer.call supplies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "FunctionName", "UNCHECKED_CAST")

package com.ixrozo.app.ui

// Material composables as the compiled-form code calls them: arguments in declaration order, then
// the composer, the changed flags and the `$default` mask (a set bit i means "parameter i takes its
// default"). Each runs the real composable on the composer it is handed.

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowOverflow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Tests bit i of a mask. Infix and binds tighter than !=, so this reads as (this and (1 shl i)) !=
 * 0. For a mask of 6, bits 1 and 2 are set and bit 0 is not.
 */
private fun Int.bit(i: Int) = this and (1 shl i) != 0

/** runs a compiled composable lambda (a ComposableLambda or a singleton lambda) in a row scope */
@Composable
private fun RowScope.content(lambda: Any) { invokeCompiled(lambda, this, currentComposer, 0) }

/**
 * Runs a lambda that has no scope receiver as a (Composer, Int) function on the current composer,
 * with flags 0. Anything that is not a Function2 fails the cast with ClassCastException.
 */
@Composable
private fun content(lambda: Any) { (lambda as Function2<Composer, Int, Any?>).invoke(currentComposer, 0) }

object TextKt {
    /**
     * Bit 0 is text, which never defaults, so the mask checks start at bit 1. A null modifier or
     * style falls back to its default even when its bit is clear. A colour or size argument that
     * is not a Color, TextUnit or packed long becomes the matching Unspecified value.
     */
    fun Text(
        text: String, modifier: Modifier?, color: Any?, fontSize: Any?, fontStyle: FontStyle?, fontWeight: FontWeight?,
        fontFamily: FontFamily?, letterSpacing: Any?, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Any?,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Function1<TextLayoutResult, Unit>?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, mask: Int,
    ) = composer.call {
        // Example: mask 0x1806 sets bits 1, 2, 11 and 12. That gives Modifier, Color.Unspecified,
        // TextOverflow.Clip and softWrap true, and every other argument is taken as passed.
        // Without its bit, overflow wraps the raw Int as a TextOverflow.
        androidx.compose.material3.Text(
            text,
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            if (mask.bit(2)) androidx.compose.ui.graphics.Color.Unspecified else colorOf(color),
            if (mask.bit(3)) TextUnit.Unspecified else textUnitOf(fontSize),
            if (mask.bit(4)) null else fontStyle,
            if (mask.bit(5)) null else fontWeight,
            if (mask.bit(6)) null else fontFamily,
            if (mask.bit(7)) TextUnit.Unspecified else textUnitOf(letterSpacing),
            if (mask.bit(8)) null else textDecoration,
            if (mask.bit(9)) null else textAlign,
            if (mask.bit(10)) TextUnit.Unspecified else textUnitOf(lineHeight),
            if (mask.bit(11)) TextOverflow.Clip else TextOverflow(overflow),
            mask.bit(12) || softWrap,
            if (mask.bit(13)) Int.MAX_VALUE else maxLines,
            if (mask.bit(14)) 1 else minLines,
            if (mask.bit(15)) null else onTextLayout,
            if (mask.bit(16) || style == null) androidx.compose.material3.LocalTextStyle.current else style,
        )
    }
}

object IconKt {
    /**
     * Parameters 0 and 1 (imageVector and contentDescription) have no default, so the mask starts
     * at bit 2. A defaulted tint reads LocalContentColor.current at this point in the composition.
     */
    fun Icon_ww6aTOc(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Any?, composer: Composer, changed: Int, mask: Int) =
        composer.call {
            androidx.compose.material3.Icon(
                imageVector, contentDescription,
                if (mask.bit(2) || modifier == null) Modifier else modifier,
                if (mask.bit(3)) LocalContentColor.current else colorOf(tint),
            )
        }
}

object ButtonKt {
    /**
     * enabled defaults to true through mask.bit(2) || enabled. A null elevation with its bit clear
     * is passed through as null. A null shape, colours or padding still falls back to the
     * ButtonDefaults value.
     */
    fun Button(
        onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?, elevation: ButtonElevation?,
        border: BorderStroke?, contentPadding: PaddingValues?, interactionSource: MutableInteractionSource?, content: Any,
        composer: Composer, changed: Int, mask: Int,
    ) = composer.call {
        // onClick is cast inside a new lambda, so a value that is not a () -> Any? fails only when
        // the button is clicked, not while composing. The button's content runs through a content
        // helper.
        androidx.compose.material3.Button(
            { (onClick as () -> Any?)() },
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            mask.bit(2) || enabled,
            if (mask.bit(3) || shape == null) ButtonDefaults.shape else shape,
            if (mask.bit(4) || colors == null) ButtonDefaults.buttonColors() else colors,
            if (mask.bit(5)) ButtonDefaults.buttonElevation() else elevation,
            if (mask.bit(6)) null else border,
            if (mask.bit(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
            if (mask.bit(8)) null else interactionSource,
        ) { content(content) }
    }

    fun OutlinedButton(
        onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?, elevation: ButtonElevation?,
        border: BorderStroke?, contentPadding: PaddingValues?, interactionSource: MutableInteractionSource?, content: Any,
        composer: Composer, changed: Int, mask: Int,
    ) = composer.call {
        // Unlike Button, a defaulted elevation here is null. A defaulted border is
        // outlinedButtonBorder, computed from the same resolved enabled value that the button
        // itself receives.
        androidx.compose.material3.OutlinedButton(
            { (onClick as () -> Any?)() },
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            mask.bit(2) || enabled,
            if (mask.bit(3) || shape == null) ButtonDefaults.outlinedShape else shape,
            if (mask.bit(4) || colors == null) ButtonDefaults.outlinedButtonColors() else colors,
            if (mask.bit(5)) null else elevation,
            if (mask.bit(6)) ButtonDefaults.outlinedButtonBorder(mask.bit(2) || enabled) else border,
            if (mask.bit(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
            if (mask.bit(8)) null else interactionSource,
        ) { content(content) }
    }

    fun IconButton(
        onClick: Any, modifier: Modifier?, enabled: Boolean, colors: IconButtonColors?, interactionSource: MutableInteractionSource?,
        content: Any, composer: Composer, changed: Int, mask: Int,
    ) = composer.call {
        // Bits 0 to 4 follow onClick, modifier, enabled, colors and interactionSource in that
        // order, and onClick never defaults. A null colors argument falls back to
        // iconButtonColors().
        androidx.compose.material3.IconButton(
            { (onClick as () -> Any?)() },
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            mask.bit(2) || enabled,
            if (mask.bit(3) || colors == null) IconButtonDefaults.iconButtonColors() else colors,
            if (mask.bit(4)) null else interactionSource,
        ) { content(content) }
    }
}

object SurfaceKt {
    /** the clickable Surface; mask bits follow its 11 parameters (7 is shadowElevation, not passed) */
    fun Surface(
        onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Shape?, color: Any?, contentColor: Any?, tonalElevation: Float,
        border: BorderStroke?, interactionSource: MutableInteractionSource?, content: Any, composer: Composer, changed: Int, mask: Int,
    ) = composer.call {
        // The container is resolved first because a defaulted content colour (bit 5) is derived
        // from it with contentColorFor. With bits 4 and 5 both set, the container is
        // colorScheme.surface and the content colour is contentColorFor of it. With bit 4 clear,
        // color goes through colorOf, so null becomes Color.Unspecified.
        val container = if (mask.bit(4)) MaterialTheme.colorScheme.surface else colorOf(color)
        // tonalElevation arrives as a float and is read as Dp. The mask is still indexed by the
        // full parameter list, so border and interactionSource use bits 8 and 9.
        androidx.compose.material3.Surface(
            { (onClick as () -> Any?)() },
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            mask.bit(2) || enabled,
            if (mask.bit(3) || shape == null) RectangleShape else shape,
            container,
            if (mask.bit(5)) contentColorFor(container) else colorOf(contentColor),
            if (mask.bit(6)) 0.dp else tonalElevation.dp,
            0.dp,
            if (mask.bit(8)) null else border,
            if (mask.bit(9)) null else interactionSource,
        ) { content(content) }
    }
}

object ProgressIndicatorKt {
    /**
     * There is no mask here, so every argument is used as passed. strokeWidth is read as Dp, and
     * the Int cap is wrapped as a StrokeCap value.
     */
    fun CircularProgressIndicator(modifier: Modifier, color: Any?, strokeWidth: Float, trackColor: Any?, strokeCap: Int, composer: Composer, changed: Int) =
        composer.call { androidx.compose.material3.CircularProgressIndicator(modifier, colorOf(color), strokeWidth.dp, colorOf(trackColor), StrokeCap(strokeCap)) }

    /** the determinate bar; a null stop indicator draws none */
    fun LinearProgressIndicator(
        progress: () -> Float, modifier: Modifier, color: Any?, trackColor: Any?, strokeCap: Int, gapSize: Float,
        drawStopIndicator: Function1<DrawScope, Unit>?, composer: Composer, changed: Int,
    ) = composer.call {
        // gapSize is read as Dp. The progress lambda is handed on unchanged.
        androidx.compose.material3.LinearProgressIndicator(progress, modifier, colorOf(color), colorOf(trackColor), StrokeCap(strokeCap), gapSize.dp, drawStopIndicator ?: {})
    }
}


/**
 * buttonColors is composable, so it runs through callFor on the given composer. Only the container
 * and content colours are set; the other ButtonColors fields keep their ButtonDefaults values.
 */
fun ButtonDefaults.buttonColors_ro_MJ88(containerColor: Any?, contentColor: Any?, composer: Composer): ButtonColors =
    composer.callFor { buttonColors(containerColor = colorOf(containerColor), contentColor = colorOf(contentColor)) }

/** PaddingValues(start, top, end, bottom) with its Dp arguments as compiled floats */
fun PaddingValuesImpl(start: Float, top: Float, end: Float, bottom: Float): PaddingValues =
    PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

object AnimatedContentKt {
    /** mask bits: 1 modifier, 3 contentAlignment, 5 contentKey take their defaults */
    fun AnimatedContent(
        targetState: Any?, modifier: Modifier?, transitionSpec: Function1<*, *>, contentAlignment: Alignment?, label: String,
        contentKey: Function1<*, *>?, content: Any, composer: Composer, changed: Int, mask: Int,
    ) = composer.call {
        // transitionSpec and contentKey are cast without a runtime check of their generic types,
        // so a mismatch surfaces only when AnimatedContent invokes them. A defaulted contentKey is
        // the identity, so each state is its own key. Content receives the AnimatedContentScope
        // and the target state through the two-argument invokeCompiled.
        AnimatedContent(
            targetState,
            if (mask.bit(1) || modifier == null) Modifier else modifier,
            transitionSpec as AnimatedContentTransitionScope<Any?>.() -> ContentTransform,
            if (mask.bit(3) || contentAlignment == null) Alignment.TopStart else contentAlignment,
            label,
            if (mask.bit(5) || contentKey == null) { it -> it } else contentKey as (Any?) -> Any?,
        ) { state -> invokeCompiled(content, this, state, currentComposer, 0) }
    }

}

object AnimatedVisibilityKt {
    /** the column-free AnimatedVisibility; null arguments take their defaults */
    fun AnimatedVisibility(
        visible: Boolean, modifier: Modifier?, enter: EnterTransition?, exit: ExitTransition?, label: String?, content: Any,
        composer: Composer, changed: Int,
    ) = composer.call {
        // The defaults are fadeIn() + expandIn() to enter, shrinkOut() + fadeOut() to exit, and
        // the label "AnimatedVisibility". Content runs with the AnimatedVisibilityScope through
        // the one-argument invokeCompiled.
        AnimatedVisibility(
            visible, modifier ?: Modifier, enter ?: (fadeIn() + expandIn()), exit ?: (shrinkOut() + fadeOut()), label ?: "AnimatedVisibility",
        ) { invokeCompiled(content, this, currentComposer, 0) }
    }
}

/** FlowRow as compiled code calls it: composer, flags and `$default` mask after the arguments */
@OptIn(ExperimentalLayoutApi::class)
fun FlowRow(
    modifier: Modifier?, horizontalArrangement: Arrangement.Horizontal?, verticalArrangement: Arrangement.Vertical?, maxItemsInEachRow: Int,
    maxLines: Int, overflow: FlowRowOverflow?, content: Any, composer: Composer, changed: Int, mask: Int,
) = composer.call {
    // modifier is FlowRow's first parameter, so the mask bits start at 0 here. Defaulted
    // maxItemsInEachRow and maxLines are Int.MAX_VALUE, which puts no limit on items per row or on
    // lines. Content receives the FlowRowScope through invokeCompiled.
    androidx.compose.foundation.layout.FlowRow(
        if (mask.bit(0) || modifier == null) Modifier else modifier,
        if (mask.bit(1) || horizontalArrangement == null) Arrangement.Start else horizontalArrangement,
        if (mask.bit(2) || verticalArrangement == null) Arrangement.Top else verticalArrangement,
        if (mask.bit(3)) Int.MAX_VALUE else maxItemsInEachRow,
        if (mask.bit(4)) Int.MAX_VALUE else maxLines,
        if (mask.bit(5) || overflow == null) FlowRowOverflow.Clip else overflow,
    ) { invokeCompiled(content, this, currentComposer, 0) }
}

/** the clickable Surface as compiled code calls it (all 11 arguments, then composer, flags, mask) */
fun Surface(
    onClick: Any, modifier: Modifier?, enabled: Boolean, shape: Shape?, color: Any?, contentColor: Any?, tonalElevation: Dp,
    shadowElevation: Dp, border: BorderStroke?, interactionSource: MutableInteractionSource?, content: Any, composer: Composer,
    changed: Int, mask: Int,
) = composer.call {
    val container = if (mask.bit(4)) MaterialTheme.colorScheme.surface else colorOf(color)
    // This resolves its arguments as SurfaceKt.Surface does, except that both elevations arrive as
    // Dp. shadowElevation is honoured here and defaults to 0.dp under bit 7.
    androidx.compose.material3.Surface(
        { (onClick as () -> Any?)() },
        if (mask.bit(1) || modifier == null) Modifier else modifier,
        mask.bit(2) || enabled,
        if (mask.bit(3) || shape == null) RectangleShape else shape,
        container,
        if (mask.bit(5)) contentColorFor(container) else colorOf(contentColor),
        if (mask.bit(6)) 0.dp else tonalElevation,
        if (mask.bit(7)) 0.dp else shadowElevation,
        if (mask.bit(8)) null else border,
        if (mask.bit(9)) null else interactionSource,
    ) { content(content) }
}

/** rememberComposableLambda as compiled code calls it, with the composer last */
fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer): ComposableLambda =
    composableLambda(composer, key, tracked, block)

/** LazyColumn as compiled code calls it; mask bits: 1 state, 3 reverseLayout, 5 alignment, 6 fling, 7 scroll */
fun LazyColumn(
    modifier: Modifier?, state: LazyListState?, contentPadding: PaddingValues?, reverseLayout: Boolean, verticalArrangement: Arrangement.Vertical?,
    horizontalAlignment: Alignment.Horizontal?, flingBehavior: FlingBehavior?, userScrollEnabled: Boolean, content: (LazyListScope) -> Unit,
    composer: Composer, changed: Int, mask: Int,
) = composer.call {
    // Bits 0 to 7 cover the eight parameters before content. reverseLayout uses !bit && value, so
    // a defaulted reverseLayout is false, while userScrollEnabled uses bit || value and defaults
    // to true. A defaulted state comes from rememberLazyListState() at this call. content, a plain
    // (LazyListScope) -> Unit, is accepted where a LazyListScope receiver lambda is expected.
    androidx.compose.foundation.lazy.LazyColumn(
        if (mask.bit(0) || modifier == null) Modifier else modifier,
        if (mask.bit(1) || state == null) rememberLazyListState() else state,
        if (mask.bit(2) || contentPadding == null) PaddingValues(0.dp) else contentPadding,
        !mask.bit(3) && reverseLayout,
        if (mask.bit(4) || verticalArrangement == null) Arrangement.Top else verticalArrangement,
        if (mask.bit(5) || horizontalAlignment == null) Alignment.Start else horizontalAlignment,
        if (mask.bit(6) || flingBehavior == null) ScrollableDefaults.flingBehavior() else flingBehavior,
        mask.bit(7) || userScrollEnabled,
        content,
    )
}
