/*
 * Turns horizontal drags across a bar into hour indices 0 to 23 and reports each drag event's hour
 * to the callback.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitHourDrags(
    onHourTouched: (Int) -> Unit,
) {
    detectHorizontalDragGestures { change, amount ->
        val x = change.position.x
        val width = size.width.coerceAtLeast(1)
        // With width 240, x=125 gives 125/240*24 = 12.5, which truncates to hour 12; positions
        // past either edge clamp to 0 or 23.
        val hour = (x / width * 24f).toInt().coerceIn(0, 23)
        onHourTouched(hour)
    }
}
