/*
 * Draws a one-line action row that prompts the user to check the status or an outage for the
 * current provider. The left group takes all spare width, so the external-link icon stays at the
 * right end. The search icon turns amber while power is switching off.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.PowerMode

@Composable
private fun HeroStatusActionRow(
    status: LivePowerStatus,
    isCekMode: Boolean,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f lets this group shrink, so a long label is ellipsized instead of pushing the
        // trailing icon out of the row.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // Both icons pass a null content description, so accessibility services rely on the
            // text alone.
            Icon(Icons.Default.Search, null, tint = if (status.mode == PowerMode.SWITCHING_OFF) LocalSvitloColors.current.Amber else LocalSvitloColors.current.Accent, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            // isCekMode only changes the provider name at the end of the label.
            Text(if (isCekMode) "Перевірити статус / аварію ЦЕК" else "Перевірити статус / аварію ДТЕК", color = LocalSvitloColors.current.TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Icon(Icons.Default.OpenInNew, null, tint = LocalSvitloColors.current.TextMuted, modifier = Modifier.size(14.dp))
    }
}
