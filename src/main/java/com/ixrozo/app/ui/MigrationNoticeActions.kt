/*
 * Supplies composable bodies as Function3 objects that a caller invokes with a scope, a Composer
 * and change flags. The classId given at construction fixes which body runs. Two bodies wrap a
 * rounded full-width Surface whose content is a remembered MigrationNoticeContent lambda (body 0
 * in green, body 1 in amber), so the notice string passes on into that class. The other two emit
 * an icon, a spacer and a text into the caller's layout: one puts the string into a site label,
 * the other passes it through AppConstants.queueLabel. Every body first checks the change flags
 * and may skip.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants
import kotlin.jvm.functions.Function3

// classId picks the body; cases 0 and 2 are list items, 1 and 3 are button contents.
class MigrationNoticeActions(
    private val migrationNotice: String,
    private val classId: Int,
) : Function3<Any, Composer, Int, Unit> {
    override operator fun invoke(scope: Any, composer: Composer, changed: Int) {
        // Any classId outside 0, 1 and 2 takes the else branch, so 3 and, for example, 7 both
        // compose the queue button content.
        when (classId) {
            0 -> {
                // Trace: changed = 16 gives 16 and 17 = 16, so a skipping composer jumps to the
                // group end and keeps what it emitted last time. Changed = 17 gives 17, so the
                // body composes.
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // Colors come from LocalSvitloColors at composition, so a different provided
                    // palette recolors the card on recomposition. The content is remembered under
                    // a fixed key and runs MigrationNoticeContent body 0, the check-icon row.
                    Surface(
                        Modifier.fillMaxWidth(),
                        RoundedCornerShape(14.dp),
                        LocalSvitloColors.current.GreenSoft,
                        border = BorderStroke(1.dp, LocalSvitloColors.current.GreenBorder),
                        content = rememberComposableLambda(
                            753762988,
                            true,
                            MigrationNoticeContent(migrationNotice, 0),
                        ) as @Composable () -> Unit,
                    )
                }
            }

            1 -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // The null content description gives the icon no accessibility label, so the
                    // text beside it carries the meaning.
                    Icon(
                        Icons.Rounded.OpenInNew,
                        null,
                        Modifier.size(15.dp),
                        LocalSvitloColors.current.TextPrimary,
                    )
                    Spacer(Modifier.width(7.dp))
                    Text(
                        "Сайт $migrationNotice (аварії за адресою)",
                        color = LocalSvitloColors.current.TextPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            2 -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // Same layout as case 0 but amber: the border uses the amber color at 0.4
                    // alpha, and the content runs MigrationNoticeContent body 1, the warning-icon
                    // row.
                    Surface(
                        Modifier.fillMaxWidth(),
                        RoundedCornerShape(13.dp),
                        LocalSvitloColors.current.AmberSoft,
                        border = BorderStroke(
                            1.dp,
                            LocalSvitloColors.current.Amber.copy(alpha = 0.4f),
                        ),
                        content = rememberComposableLambda(
                            975538922,
                            true,
                            MigrationNoticeContent(migrationNotice, 1),
                        ) as @Composable () -> Unit,
                    )
                }
            }

            else -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else composer.call {
                    // No tint or text color is passed here, so the icon and the text below take
                    // the default content color from the enclosing component.
                    Icon(
                        Icons.Rounded.Bolt,
                        null,
                        Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(6.dp))
                    // The raw string is not shown. AppConstants.queueLabel turns it into the label
                    // placed after the fixed prefix.
                    Text(
                        "Обрати чергу ${AppConstants.queueLabel(migrationNotice)}",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        }
    }
}
