/*
 * Shows a centered, muted placeholder line for the feed, choosing its wording from the mode flag
 * and a shared integer state.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun HeroStatusMessage(
    isCekMode: Boolean,
    state: MutableIntState,
) {
    Column(
        modifier = Modifier.padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // isCekMode takes priority, so the loading text shows whatever the state holds. Otherwise
        // state value 1 gives the no-emergency-messages text, and any other value gives the
        // empty-feed text.
        Text(if (isCekMode) {
            "Завантажуємо стрічку..."
        } else if (state.intValue == 1) {
            "Останніх екстрених повідомлень немає"
        } else {
            "Стрічка поки порожня"
        }, color = LocalSvitloColors.current.TextSecondary, fontSize = 13.5.sp)
    }
}
