/*
 * Holds four composable bodies for notice text. classId picks the body, which runs when the caller
 * invokes the object with a Composer and change flags. Bodies 0 and 1 are the content that
 * MigrationNoticeActions places inside its green and amber Surfaces: each is a padded row with a
 * colored icon, a spacer and the text. Bodies 2 and 3 are plain padded texts, and the last one
 * embeds the string as a code inside a fixed message. All bodies take their text color from
 * LocalSvitloColors and may skip when the flags allow.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// classId picks which of the shared notice bodies is composed.
class MigrationNoticeContent(
    private val migrationNotice: String,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // A classId above 2 or below 0 falls to the else branch and shows the code message.
        when (classId) {
            0 -> {
                // Trace: changed = 2 gives 2 and 3 = 2, so a skipping composer jumps to the group
                // end. Changed = 3 gives 3, so the body recomposes.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // Vertical centering keeps the icon on the middle of the text block when the
                    // text wraps to several lines.
                    Row(
                        Modifier.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Rounded.CheckCircle,
                            null,
                            Modifier.size(18.dp),
                            LocalSvitloColors.current.GreenBright,
                        )
                        Spacer(Modifier.width(8.dp))
                        // A line height of 17 sp fixes the spacing of wrapped lines in the green
                        // card. Body 1 keeps the default line height.
                        Text(
                            migrationNotice,
                            color = LocalSvitloColors.current.TextPrimary,
                            fontSize = 12.5.sp,
                            lineHeight = 17.sp,
                        )
                    }
                }
            }

            1 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // Smaller vertical padding than body 0 (9 dp instead of 12) and a 16 dp icon
                    // make the amber row more compact.
                    Row(
                        Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Rounded.Warning,
                            null,
                            Modifier.size(16.dp),
                            LocalSvitloColors.current.Amber,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            migrationNotice,
                            color = LocalSvitloColors.current.TextPrimary,
                            fontSize = 12.sp,
                        )
                    }
                }
            }

            2 -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // No Row wraps this text, so the padding goes through the Text's own modifier.
                    Text(
                        migrationNotice,
                        color = LocalSvitloColors.current.TextPrimary,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    )
                }
            }

            else -> {
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // migrationNotice is embedded as the code the user should look for. The rest
                    // of the message is a fixed literal.
                    Text(
                        "Очікуємо підтвердження в Telegram… Натисніть «Start» у боті (код: $migrationNotice)",
                        color = LocalSvitloColors.current.TextPrimary,
                        fontSize = 11.5.sp,
                        modifier = Modifier.padding(10.dp),
                    )
                }
            }
        }
    }
}
