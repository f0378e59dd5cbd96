/*
 * Turns a pointer offset into an hour 0–23 for a callback: variant 0 reads the angle around the
 * scope's centre as a 24-hour dial, and any other variant reads the horizontal fraction of the
 * width.
 */
package com.ixrozo.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.atan2

internal class HourFromOffset(
    private val scope: PointerInputScope,
    private val onHourTouched: (Int) -> Unit,
    private val variant: Int,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        when (variant) {
            0 -> {
                val width = scope.size.width.toFloat()
                val height = scope.size.height.toFloat()
                val centerX = width / 2f
                val centerY = height / 2f
                // Angle around the dial centre, turned so that hour 0 sits at the top.
                val angle = atan2((offset.y - centerY).toDouble(), (offset.x - centerX).toDouble())
                // atan2 puts 0 at the right with y growing downward, so a tap straight above
                // centre gives -90+90=0.
                var degrees = Math.toDegrees(angle) + 90.0
                if (degrees < 0.0) degrees += 360.0
                // Fifteen degrees per hour: 100 degrees gives 6.67, so hour 6.
                val hour = ((degrees / 360.0) * 24.0).toInt().coerceIn(0, 23)
                onHourTouched(hour)
            }

            else -> {
                // The width is floored at 1 so a zero-sized scope cannot divide by zero.
                val width = scope.size.width
                // Hour from the horizontal position across the width.
                onHourTouched(
                    ((offset.x / width.coerceAtLeast(1)) * 24f).toInt()
                        .coerceIn(0, 23),
                )
            }
        }
    }
}
