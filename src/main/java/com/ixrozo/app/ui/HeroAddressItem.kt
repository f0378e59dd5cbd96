package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.SavedAddress

internal class HeroAddressItem(
    private val activeAddress: SavedAddress,
    private val liveStatus: LivePowerStatus,
    private val lastSyncMs: Long,
    private val preEmergencyActive: Boolean,
    private val preEmergencyDate: String?,
    private val triggerAddressStatusCheck: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Keyed on activeAddress.id, so the slide and fade run only when the address changes. New
        // status or sync time for the same id recompose in place. Each side moves a sixth of the
        // width: at 1080 px, entry starts at +180 and exit ends at -180. The outgoing fade (180
        // ms) finishes before the incoming one (220 ms). The last address and status shown for
        // each id are kept, so the outgoing card slides out with its own data.
        val shown = remember { mutableMapOf<String, Pair<SavedAddress, LivePowerStatus>>() }
        shown[activeAddress.id] = activeAddress to liveStatus
        AnimatedContent(
            targetState = activeAddress.id,
            transitionSpec = {
                (
                    androidx.compose.animation.slideInHorizontally(
                        initialOffsetX = { it / 6 },
                        animationSpec = androidx.compose.animation.core.tween(280),
                    ) +
                        androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(220))
                    ) togetherWith
                    (
                        androidx.compose.animation.slideOutHorizontally(
                            targetOffsetX = { -(it / 6) },
                            animationSpec = androidx.compose.animation.core.tween(220),
                        ) +
                            androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(180))
                        )
            },
            label = "heroAddressSwitch",
        ) { id ->
            val (address, status) = shown.getValue(id)
            HeroStatusCard(
                activeAddress = address,
                liveStatus = status,
                lastSyncMs = lastSyncMs,
                preEmergencyActive = preEmergencyActive,
                preEmergencyDate = preEmergencyDate,
                onRetrySync = triggerAddressStatusCheck,
            )
        }
    }
}
