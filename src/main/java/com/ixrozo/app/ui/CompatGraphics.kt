/*
 * Lets callers that hold Dp values as floats and colours as untyped values draw and measure
 * through Density, DrawScope and Size. Every colour argument goes through colorOf, so a value that
 * is neither a Color nor its packed long draws as Color.Unspecified.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "FunctionName", "ObjectPropertyName")

package com.ixrozo.app.ui

// Drawing and geometry calls under the JVM names of the library members they stand for.

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Reads the float as a Dp and scales it by this density; for example, 4f at density 2.5 gives 10f
 * pixels.
 */
fun Density.toPx_0680j_4(dp: Float): Float = dp.dp.toPx()

fun DrawScope.getSize_NH_jbRc(): Size = size

fun Size.Companion.getWidth_impl(size: Size): Float = size.width

fun Size.Companion.getHeight_impl(size: Size): Float = size.height

/**
 * A member function wins over an extension in Kotlin resolution, so each inner call here reaches
 * DrawScope's own method and does not recurse into these wrappers.
 */
fun DrawScope.drawCircle(color: Any?, radius: Float, center: Offset) = drawCircle(colorOf(color), radius, center)

fun DrawScope.drawRoundRect(color: Any?, topLeft: Offset, size: Size, cornerRadius: CornerRadius, style: DrawStyle = Fill) =
    drawRoundRect(colorOf(color), topLeft, size, cornerRadius, style)

/**
 * Forwards to DrawScope's own brush overload, with its remaining parameters left at their
 * defaults.
 */
fun DrawScope.drawRoundRect(brush: Brush, topLeft: Offset, size: Size, cornerRadius: CornerRadius) =
    drawRoundRect(brush, topLeft, size, cornerRadius)

fun DrawScope.drawLine(color: Any?, start: Offset, end: Offset, strokeWidth: Float) = drawLine(colorOf(color), start, end, strokeWidth)

fun DrawScope.drawArc(
    color: Any?, startAngle: Float, sweepAngle: Float, useCenter: Boolean, topLeft: Offset, size: Size, style: DrawStyle,
) = drawArc(colorOf(color), startAngle, sweepAngle, useCenter, topLeft, size, style = style)

/** the haptic call lost its type in the compiled code; lists use the light selection tick */
fun HapticFeedback.performHapticFeedback() = performHapticFeedback(HapticFeedbackType.TextHandleMove)
