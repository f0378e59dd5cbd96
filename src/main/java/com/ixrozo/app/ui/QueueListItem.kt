/*
 * Draws one tappable card for a queue. It looks up the queue's live status in the map and shows
 * the key, a colored dot, a mode label and, when present, the time of the next change. A tap gives
 * haptic feedback and writes this key into the shared inspectedQueue state, so whoever holds that
 * state can react. The card never changes activeQueueKey itself. It only compares against that
 * value to style the active card.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.PowerMode

@Composable
internal fun QueueListItem(queueKey: String, statuses: Map<String, LivePowerStatus>, activeQueueKey: String?, haptic: HapticFeedback, inspectedQueue: MutableState<String?>) {
    // The !! means callers may only pass keys that exist in statuses; a missing key throws during
    // composition.
    val status = statuses[queueKey]!!
    val selected = (queueKey == activeQueueKey)
    val s = LocalSvitloColors.current
    // This when has no else branch, so it must cover every PowerMode. A new mode needs a branch
    // here and in the label mapping below.
    val tone = when (status.mode) {
        PowerMode.LIGHT_ON -> s.Green
        PowerMode.LIGHT_OFF -> s.Red
        PowerMode.SWITCHING_OFF -> s.Amber
        PowerMode.EMERGENCY -> s.Accent
        PowerMode.WAITING -> s.TextMuted
    }
    // The selected card differs in three ways: elevated fill, a 1.3.dp accent border instead of a
    // 1.dp plain border, and no other behavior change.
    Surface(onClick = { haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove); inspectedQueue.value = queueKey }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(15.dp), color = if (selected) s.CardElevated else s.Card, border = BorderStroke(if (selected) 1.3.dp else 1.dp, if (selected) s.Accent else s.Border)) {
        Column(Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                // removePrefix returns keys that lack the prefix unchanged.
                Text(queueKey.removePrefix("ЦЕК-"), color = s.TextPrimary, fontWeight = FontWeight.ExtraBold, fontSize = 17.sp)
                Box(Modifier.size(9.dp).clip(CircleShape).background(tone))
            }
            Spacer(Modifier.height(6.dp))
            val label = when (status.mode) {
                PowerMode.LIGHT_ON -> "Є світло"
                PowerMode.LIGHT_OFF -> "Вимкнено"
                PowerMode.SWITCHING_OFF -> "Перші 30 хв"
                PowerMode.EMERGENCY -> "Екстрені"
                PowerMode.WAITING -> "Очікування"
            }
            // The label reuses the dot's tone, so both always agree for a given mode.
            Text(label, color = tone, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            // A blank or whitespace-only nextChangeTime hides this line rather than showing an
            // empty time.
            if (status.nextChangeTime.isNotBlank()) Text("до ${status.nextChangeTime}", color = s.TextMuted, fontSize = 10.5.sp)
        }
    }
}
