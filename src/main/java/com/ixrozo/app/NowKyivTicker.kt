package com.ixrozo.app

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.ScheduleEngine
import kotlinx.coroutines.delay
import java.time.LocalDateTime

/**
 * Updates [nowKyiv] with the current Kyiv time once a second.
 */
suspend fun nowKyivTicker(nowKyiv: MutableState<LocalDateTime>) {
    // Loops forever. It ends only when the calling coroutine is cancelled during delay.
    while (true) {
        nowKyiv.value = ScheduleEngine.nowKyiv()
        delay(1000L)
    }
}
