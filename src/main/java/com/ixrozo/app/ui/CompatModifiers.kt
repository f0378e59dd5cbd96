@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "ObjectPropertyName", "FunctionName", "ClassName")

package com.ixrozo.app.ui

// Modifiers, shapes and colours as the compiled-form code names them. Dp arguments arrive as
// plain floats, colours as a Color or as its packed long, text sizes as a TextUnit or its packed
// long (the forms compiled code passes them in).

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/** a colour given as a Color or as its packed long; anything else is Unspecified */
fun colorOf(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    else -> Color.Unspecified
}

/** a text size given as a TextUnit or as its packed long (type in the high bits) */
fun textUnitOf(value: Any?): TextUnit = when (value) {
    is TextUnit -> value
    is Long -> when (value and 0xFF_0000_0000L) {
        1L shl 32 -> Float.fromBits(value.toInt()).sp
        2L shl 32 -> Float.fromBits(value.toInt()).em
        else -> TextUnit.Unspecified
    }
    else -> TextUnit.Unspecified
}

/** `Color(c)` where compiled code boxed a colour it already had */
fun Color(color: Color): Color = color

fun Color.Companion.copy_wmQWz5c(alpha: Float, color: Any?): Color = colorOf(color).copy(alpha = alpha)

/** the `$default` form as compiled code kept it: the copy's packed long */
fun Color.Companion.`copy_wmQWz5c$default`(alpha: Float, color: Any?): Long = colorOf(color).copy(alpha = alpha).value.toLong()

object SizeKt {
    val FillWholeMaxWidth: Modifier = Modifier.fillMaxWidth()
    fun size_3ABfNKs(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
    fun height_3ABfNKs(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)
    fun width_3ABfNKs(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)
    fun heightIn_VpY3zN4(modifier: Modifier, min: Float, max: Float): Modifier = modifier.heightIn(min.dp, max.dp)
}

object PaddingKt {
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
    fun padding(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal.dp, vertical.dp)

    /** mask bit 0: horizontal takes its default (0), bit 1: vertical does */
    fun `padding$default`(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        modifier.padding(if (mask and 1 != 0) 0.dp else horizontal.dp, if (mask and 2 != 0) 0.dp else vertical.dp)
}

object SpacerKt {
    fun Spacer(composer: Composer, modifier: Modifier) =
        composer.call { androidx.compose.foundation.layout.Spacer(modifier) }
}

object RoundedCornerShapeKt {
    fun RoundedCornerShape(size: Float): RoundedCornerShape = androidx.compose.foundation.shape.RoundedCornerShape(size.dp)
}

object ClipKt {
    fun clip(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)
}

object RectangleShapeKt {
    val RectangleShape: Shape = androidx.compose.ui.graphics.RectangleShape
}

object ColorKt {
    fun Color(argb: Long): Color = androidx.compose.ui.graphics.Color(argb)
}

object BackgroundKt {
    fun background_bw27NRU(modifier: Modifier, color: Any?, shape: Shape): Modifier = modifier.background(colorOf(color), shape)
}

object BorderKt {
    fun border(modifier: Modifier, width: Float, color: Any?, shape: Shape): Modifier =
        modifier.border(width.dp, colorOf(color), shape)

}

object BorderStrokeKt {
    fun BorderStroke(width: Float, color: Any?): BorderStroke = androidx.compose.foundation.BorderStroke(width.dp, colorOf(color))
}

object ClickableKt {
    /** mask bit 0: enabled takes its default (true), bit 1: the click label does */
    fun `clickable$default`(modifier: Modifier, enabled: Boolean, onClickLabel: String?, onClick: Any, mask: Int): Modifier =
        modifier.clickable(enabled = mask and 1 != 0 || enabled, onClickLabel = if (mask and 2 != 0) null else onClickLabel) { (onClick as () -> Any?)() }
}

object ScrollKt {
    fun rememberScrollState(composer: Composer): ScrollState = composer.callFor { androidx.compose.foundation.rememberScrollState() }
    fun `verticalScroll$default`(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)
}

/** the row scope's `Modifier.weight(1f)` as R8 left the call */
object RowScope {
    fun `weight$default`(): Modifier = with(RowScopeInstance) { Modifier.weight(1f) }
}
