/*
 * Draws one of two small Compose bodies from loosely typed fields. classId picks the branch, and
 * post, expandedDelegate and isLong are cast or read to fit that branch; a mismatched pairing
 * throws ClassCastException during composition. The feed branch builds a padded column with a
 * header row (badge chosen by the emergency flag, plus the time label), then linkified post text
 * cut to 400 characters unless expanded. It adds an optional source link that starts an
 * ACTION_VIEW intent, and a wording label for long posts. Expansion lives in an external
 * MutableState that this code only reads.
 */
package com.ixrozo.app.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.ixrozo.app.data.FeedPost

// classId 0 draws the body of a feed card; any other id draws an icon with a label under it.
class CardSurfaceBody(
    val classId: Int,
    val post: Any,
    val expandedDelegate: Any,
    val isLong: Boolean,
) {
    @Composable
    operator fun invoke() {
        when (this.classId) {
            0 -> {
                val post: FeedPost = this.post as com.ixrozo.app.data.FeedPost
                // Reading through the delegate during composition subscribes this body to the
                // state, so a change made elsewhere redraws the text and the label.
                val expanded by expandedDelegate as MutableState<Boolean>
                Column(
                    modifier = Modifier.padding(14.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Emergency posts get a red rounded pill with a warning icon and a label.
                        // Other posts get a TagBadge in the secondary text colour on the elevated
                        // card colour.
                        if (post.isEmergency) {
                            Row(
                                modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(LocalSvitloColors.current.RedSoft).padding(horizontal = 7.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(12.dp), tint = LocalSvitloColors.current.RedBright)
                                Spacer(modifier = Modifier.width(4.dp))
                                Text("ЕКСТРЕНІ", color = LocalSvitloColors.current.RedBright, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        } else {
                            TagBadge("ІНФО", LocalSvitloColors.current.TextSecondary, LocalSvitloColors.current.CardElevated)
                        }
                        // SpaceBetween pushes the time label to the right edge, opposite the
                        // badge.
                        Text(post.timeLabel, color = LocalSvitloColors.current.TextMuted, fontSize = 11.sp)
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Text is cut only when isLong is true and expanded is false. For example, a
                    // 1000-character post shows its first 400 characters plus an ellipsis. isLong
                    // comes from the caller, so a 300-character post marked long gets the ellipsis
                    // without losing any text.
                    Text(
                        text = linkify(
                            if (expanded || !isLong) post.text else post.text.take(400) + "…",
                            LocalSvitloColors.current.Accent,
                        ),
                        style = TextStyle(
                            color = LocalSvitloColors.current.TextPrimary,
                            fontSize = 13.2.sp,
                            lineHeight = 19.sp,
                        ),
                    )
                    val context = LocalContext.current
                    // The URL is searched for in the full text, not the shortened one, so a link
                    // beyond character 400 still gets the source line.
                    val link = firstUrl(post.text)
                    if (link != null) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "Відкрити джерело →",
                            color = LocalSvitloColors.current.Accent,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clickable(onClick = remember(context, link) { {
                                context.startActivity(Intent(Intent.ACTION_VIEW, link.toUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                            }),
                        )
                    }
                    // Shown only for posts marked long; its wording follows the expanded state.
                    if (isLong) {
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = if (expanded) "Згорнути" else "Читати повністю",
                            color = LocalSvitloColors.current.Accent,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
            else -> {
                // In this branch, post holds the icon and expandedDelegate holds the label string.
                // isLong switches the tint and text to Accent with bold weight, instead of
                // secondary or primary colours with medium weight.
                val icon: androidx.compose.ui.graphics.vector.ImageVector = post as androidx.compose.ui.graphics.vector.ImageVector
                val label: String = expandedDelegate as kotlin.String
                Column(
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val tint: Color = if (isLong) {
                        LocalSvitloColors.current.Accent
                    } else {
                        LocalSvitloColors.current.TextSecondary
                    }
                    // The label doubles as the icon's content description.
                    Icon(icon, contentDescription = label, modifier = Modifier.size(18.dp), tint = tint)
                    Spacer(modifier = Modifier.height(4.dp))
                    // maxLines = 1 keeps a long label from wrapping under the 18-sized icon.
                    Text(
                        text = label,
                        color = if (isLong) LocalSvitloColors.current.Accent else LocalSvitloColors.current.TextPrimary,
                        fontSize = 12.sp,
                        fontWeight = if (isLong) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
