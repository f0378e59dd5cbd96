package com.ixrozo.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitHourTaps(
    onHourTouched: (Int) -> Unit,
) {
    // Width floored at 1 avoids dividing by zero. A tap at the right edge gives 24, clamped to 23.
    detectTapGestures { offset ->
        // Map the tap position across the bar width onto one of 24 hours
        val hour = (offset.x / size.width.coerceAtLeast(1) * 24f).toInt().coerceIn(0, 23)
        onHourTouched(hour)
    }
}
