/*
 * Builds, rather than draws, the composable body of a pill or chip. The returned lambda captures
 * label, selected and classId, and reads theme colors from LocalSvitloColors only when it is later
 * composed. Each branch styles the same inputs differently, mostly switching color on selected,
 * and classIds 1 and 2 also change the shown text. Any classId above 3, or a negative one, takes
 * the compact text style.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the filter pills and chips; classId picks which of them is drawn.
internal fun pillLabelContent(label: String, selected: Boolean, classId: Int): @Composable () -> Unit = {
    when (classId) {
        0 -> {
            // Branch 0 is a bare padded text: only its color follows selected, and its weight
            // stays bold.
            val color = if (selected) {
                LocalSvitloColors.current.Accent
            } else {
                LocalSvitloColors.current.TextSecondary
            }
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 11.dp, vertical = 7.dp),
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        1 -> {
            // Branch 1 is a row made of a weighted icon-and-text group, then a short action word
            // pushed to the far end.
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f gives this group all the width left after the action word. A long
                // label is therefore cut with an ellipsis on one line instead of pushing the
                // action word out.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // One selected flag drives the icon, tint, sentence and action word together.
                    // Selected pairs the warning icon with amber, and unselected pairs the history
                    // icon with accent.
                    val icon = if (selected) Icons.Default.Warning else Icons.Default.History
                    val tint = if (selected) {
                        LocalSvitloColors.current.Amber
                    } else {
                        LocalSvitloColors.current.Accent
                    }
                    Icon(icon, contentDescription = null, modifier = Modifier.size(17.dp), tint = tint)
                    Spacer(Modifier.width(8.dp))
                    // The label is embedded in parentheses in either sentence, and the selected
                    // sentence marks that view as not in effect.
                    val text = if (selected) {
                        "Архів до екстрених ($label) · не діє"
                    } else {
                        "Переглянути графік до екстрених ($label)"
                    }
                    Text(
                        text = text,
                        color = LocalSvitloColors.current.TextPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.width(8.dp))
                val action = if (selected) "Екстрені" else "Відкрити"
                val actionColor = if (selected) {
                    LocalSvitloColors.current.Amber
                } else {
                    LocalSvitloColors.current.Accent
                }
                Text(
                    text = action,
                    color = actionColor,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        2 -> {
            Box(
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 11.dp),
                contentAlignment = Alignment.Center,
            ) {
                // removePrefix strips the prefix only when the label starts with it, so ЦЕК-3.1
                // shows as 3.1 and any other label is shown unchanged.
                val text = label.removePrefix("ЦЕК-")
                val color = if (selected) {
                    // When selected, this branch uses the on-accent color, unlike the accent color
                    // used by branches 0, 3 and else.
                    LocalSvitloColors.current.OnAccent
                } else {
                    LocalSvitloColors.current.TextPrimary
                }
                Text(
                    text = text,
                    color = color,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        3 -> {
            // Only vertical padding is set and the text is centered, so the horizontal size
            // follows the caller's constraints.
            Box(
                modifier = Modifier.padding(vertical = 9.dp),
                contentAlignment = Alignment.Center,
            ) {
                val color = if (selected) {
                    LocalSvitloColors.current.Accent
                } else {
                    LocalSvitloColors.current.TextSecondary
                }
                Text(
                    text = label,
                    color = color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        else -> {
            // The else branch is the only one whose weight also follows selected: bold when
            // selected, medium otherwise.
            val color = if (selected) {
                LocalSvitloColors.current.Accent
            } else {
                LocalSvitloColors.current.TextSecondary
            }
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
                color = color,
                fontSize = 11.5.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            )
        }
    }
}
