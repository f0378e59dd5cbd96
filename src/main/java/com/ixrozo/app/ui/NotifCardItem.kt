/*
 * Renders one of two notification-related list items, picked by classId, from whether notification
 * permission has been granted. With classId 0 it is a tappable banner that animates away once
 * permission exists, and with any other value it is a status card whose icon and texts switch on
 * the same flag and whose button increments a counter. The single field onRequestNotifPermission
 * carries a different type in each branch, so the caller must pair classId 0 with a no-argument
 * callback and every other classId with a MutableIntState. The item keeps no state of its own; the
 * counter belongs to the caller.
 */
package com.ixrozo.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.NotificationsNone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

private class NotifCardItem(
    private val classId: Int,
    private val hasNotificationPermission: Boolean,
    private val onRequestNotifPermission: Any,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    public override operator fun invoke(
        scope: LazyItemScope,
    ) {
        // classId is only compared against 0, so 1, -1 or any other value all fall through to the
        // status card.
        when (classId) {
            0 -> {
                // The banner is hidden only when permission is granted, and when the flag turns
                // true it fades while collapsing its height, so the list closes the gap gradually
                // instead of jumping.
                AnimatedVisibility(
                    visible = !hasNotificationPermission,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                ) {
                    // This cast is evaluated while the banner's content is composed, not when it
                    // is tapped, so a field that is not a no-argument function fails as soon as
                    // the banner is shown; onClick on the Surface makes the whole banner the tap
                    // target.
                    Surface(
                        onClick = (onRequestNotifPermission as () -> Unit),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color =
                            LocalSvitloColors
                                .current
                                .AccentSoft,
                        border = BorderStroke(1.dp, LocalSvitloColors.current.Accent.copy(alpha = 0.45f)),
                    ) {
                        Row(
                            modifier = Modifier.padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A null contentDescription marks the icon as decorative, since the
                            // text beside it carries the message.
                            Icon(
                                imageVector = Icons.Rounded.NotificationsActive,
                                contentDescription = null,
                                tint = LocalSvitloColors.current.Accent,
                            )
                            Spacer(Modifier.width(10.dp))
                            Text(
                                "Увімкнути сповіщення, щоб отримувати нагадування",
                                color = LocalSvitloColors.current.TextPrimary,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
            else -> {
                // Unlike the banner, this card is shown whatever the permission state, and only
                // its contents change with the flag.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color =
                        LocalSvitloColors
                            .current
                            .Card,
                    border = BorderStroke(1.dp, LocalSvitloColors.current.Border),
                ) {
                    // spacedBy(14.dp) puts equal gaps between the icon box, title, body and
                    // button, and the Column adds no padding of its own, so the content reaches
                    // the card's edges.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // A 108dp rounded square filled with AccentSoft frames a 54dp icon,
                        // exactly half its size, centred by contentAlignment.
                        Box(
                            modifier =
                                Modifier
                                    .size(108.dp)
                                    .clip(RoundedCornerShape(28.dp))
                                    .background(LocalSvitloColors.current.AccentSoft),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The icon and all three texts test the same negated flag, so false
                            // always yields the disabled set (bell outline, off title,
                            // instructions) and true the enabled set (check mark, on title,
                            // description of alerts).
                            Icon(
                                if (!hasNotificationPermission) Icons.Rounded.NotificationsNone else Icons.Rounded.CheckCircle,
                                null,
                                tint = LocalSvitloColors.current.Accent,
                                modifier = Modifier.size(54.dp),
                            )
                        }
                        Text(
                            if (!hasNotificationPermission) "Сповіщення вимкнено" else "Ви увімкнули сповіщення",
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        Text(
                            text = if (!hasNotificationPermission)
                                "Щоб отримувати нагадування про світло, уже перше сповіщення треба надіслати самостійно"
                            else
                                "Додаток буде попереджати про зміни графіка, вимкнення електроенергії та повернення світла",
                            color = LocalSvitloColors.current.TextMuted,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                        )
                        // In this branch the shared field holds an int state rather than a callback.
                        TextButton(onClick = { (onRequestNotifPermission as MutableIntState).intValue++ }) {
                            // This label sits inside the button, whose cast runs only inside the
                            // click lambda, so a wrong field type surfaces at tap time rather than
                            // on composition; each tap raises the caller's counter by one, e.g.
                            // from 2 to 3, and nothing here sends a notification itself.
                            Text(
                                if (!hasNotificationPermission) "Надіслати тестове сповіщення" else "Тестове сповіщення",
                                style = MaterialTheme.typography.titleMedium,
                                color = LocalSvitloColors.current.Accent,
                            )
                        }
                    }
                }
            }
        }
    }
}
