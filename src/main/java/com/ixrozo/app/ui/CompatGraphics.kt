@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "FunctionName", "ObjectPropertyName")

package com.ixrozo.app.ui

// Drawing, geometry and vector-path calls in the mangled or outlined form compiled code uses.

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

fun Density.toPx_0680j_4(dp: Float): Float = dp.dp.toPx()

fun DrawScope.getSize_NH_jbRc(): Size = size

fun Size.Companion.getWidth_impl(size: Size): Float = size.width

fun Size.Companion.getHeight_impl(size: Size): Float = size.height

fun DrawScope.drawCircle_VaOC9Bg(color: Any?, radius: Float, center: Offset) = drawCircle(colorOf(color), radius, center)

fun DrawScope.drawRoundRect_u_Aw5IA(color: Any?, topLeft: Offset, size: Size, cornerRadius: CornerRadius, style: DrawStyle = Fill) =
    drawRoundRect(colorOf(color), topLeft, size, cornerRadius, style)

fun DrawScope.drawRoundRect_ZuiqVtQ(brush: Brush, topLeft: Offset, size: Size, cornerRadius: CornerRadius) =
    drawRoundRect(brush, topLeft, size, cornerRadius)

fun DrawScope.drawLine_NGM6Ib0(color: Any?, start: Offset, end: Offset, strokeWidth: Float) = drawLine(colorOf(color), start, end, strokeWidth)

fun DrawScope.drawArc_yD3GUKo(
    color: Any?, startAngle: Float, sweepAngle: Float, useCenter: Boolean, topLeft: Offset, size: Size, style: DrawStyle,
) = drawArc(colorOf(color), startAngle, sweepAngle, useCenter, topLeft, size, style = style)

/** the haptic call lost its type in the compiled code; lists use the light selection tick */
fun HapticFeedback.performHapticFeedback_CdsT49E() = performHapticFeedback(HapticFeedbackType.TextHandleMove)

/** `Brush.verticalGradient(colors, startY, endY)` under R8's merged owner */
object Lock {
    fun verticalGradient_8A_3gB4(colors: List<Color>, startY: Float = 0f, endY: Float = Float.POSITIVE_INFINITY): Brush =
        Brush.verticalGradient(colors, startY, endY)
}

object UnsignedKt {
    fun CornerRadius(x: Float, y: Float): CornerRadius = androidx.compose.ui.geometry.CornerRadius(x, y)
    @get:JvmName("boltIcon") val bolt get() = Icons.Rounded.Bolt
    fun getBolt() = Icons.Rounded.Bolt
}

/** a vector path builder, as `Headers.Builder(n)` in the compiled icon code */
object Headers {
    fun Builder(@Suppress("UNUSED_PARAMETER") capacity: Int): PathBuilder = PathBuilder()
}

val PathBuilder.namesAndValues: List<PathNode> get() = nodes

/** `materialIcon(name, autoMirror)` and `materialPath` (a filled 24dp path) as R8 outlined them */
object ImageVector {
    object Builder {
        operator fun invoke(name: String, autoMirror: Boolean): androidx.compose.ui.graphics.vector.ImageVector.Builder =
            androidx.compose.ui.graphics.vector.ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)

        fun `addPath_oIyEayM$default`(builder: androidx.compose.ui.graphics.vector.ImageVector.Builder, nodes: List<PathNode>, fill: SolidColor) {
            builder.addPath(nodes, fill = fill)
        }
    }
}
