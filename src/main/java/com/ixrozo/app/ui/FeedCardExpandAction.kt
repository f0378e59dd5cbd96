package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState

class FeedCardExpandAction(
    private val hasLiked: MutableState<Boolean>,
    private val enabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        // While disabled, taps do nothing. Otherwise each tap flips hasLiked.
        if (enabled) {
            hasLiked.value = !hasLiked.value
        }
    }
}
