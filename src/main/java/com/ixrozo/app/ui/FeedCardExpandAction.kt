package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState

class FeedCardExpandAction(
    private val expanded: MutableState<Boolean>,
    private val enabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        // While disabled, taps do nothing. Otherwise each tap flips expanded.
        if (enabled) {
            expanded.value = !expanded.value
        }
    }
}
