/*
 * Turns each tap in a pointer scope into an hour using HourFromOffset's circular dial mapping
 * (variant 0) and reports it.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal class HourTapDetector(
    private val onHourTouched: (Int) -> Unit,
) {
    suspend fun detect(scope: PointerInputScope) = scope.detectTapGestures(
        onTap = HourFromOffset(scope, onHourTouched, 0),
    )
}
