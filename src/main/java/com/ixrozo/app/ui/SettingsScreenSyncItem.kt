/*
 * Builds the settings card that links the app with a chat bot, and picks one of two layouts from
 * botSync.isLinked. When linked, it shows the bot handle, a switch that mutes duplicate reminders,
 * and buttons to sync now or unlink. When not linked, it shows an optional pending code, a main
 * link button, and a secondary button that sets the shared showCodeDialog state to true. Every
 * action is passed back to the caller through callbacks, and nothing here changes botSync itself.
 * While isSyncBusy is true, all four buttons are disabled, and the sync and link buttons show a
 * spinner in place of their leading icon.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.BotSyncInfo

// ── Синхронізація з Telegram-ботом ─────────────────────────────────

@Composable
internal fun LazyItemScope.SettingsScreenSyncItem(
    botSync: BotSyncInfo,
    isSyncBusy: Boolean,
    pendingSyncCode: String?,
    onStartBotSyncLink: () -> Unit,
    onSyncBotNow: () -> Unit,
    onUnlinkBotSync: () -> Unit,
    onToggleMuteTgWhenOnline: (Boolean) -> Unit,
    showCodeDialog: MutableState<Boolean>,
) {
        // The whole body sits inside one SectionCard, so the linked and unlinked layouts share the
        // same card frame and title.
        SectionCard(title = "Синхронізація з Telegram-ботом") {

    // Стан: прив'язано / не прив'язано
    if (botSync.isLinked) {
        // Прив'язано
        Row(modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(GreenSoft, RectangleShape)
            .border(1.dp, LocalSvitloColors.current.GreenBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The icon has a null content description, so it is decorative only and the status
            // text next to it carries the meaning.
            Icon(Icons.Rounded.Link, null, tint = GreenBright, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives this column all the width left after the 18 dp icon and 8 dp
            // spacer, so a long handle or subtitle wraps instead of pushing the row past the card.
            Column(modifier = Modifier.weight(1f)) {
                // displayHandle is inserted exactly as BotSyncInfo gives it, after the middle dot,
                // with no formatting or fallback here.
                Text("Прив'язано · ${botSync.displayHandle}", color = GreenBright,
                    fontWeight = FontWeight.Bold, fontSize = 13.sp)
                Text("Адреси, черги та налаштування синхронізуються автоматично",
                    color = TextSecondary, fontSize = 11.sp)
            }
        }

        // These spacers keep a steady 10 dp rhythm between the status row, the switch and the
        // button row.
        Spacer(Modifier.height(10.dp))

        // ── Перемикачі (зараз тільки "без дублів") ────────────────────
        SettingSwitchRow(
            title = "Без дублів у Telegram",
            subtitle = "Не дублювати нагадування в боті, поки додаток онлайн",
            checked = botSync.muteTgWhenAppOnline,
            onCheckedChange = onToggleMuteTgWhenOnline,
        )

        Spacer(Modifier.height(10.dp))

        // Кнопки: синхронізувати зараз / відв'язати
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            // Only the sync button gets weight(1f), so it fills the rest of the row and the unlink
            // button keeps its own content width beside it.
            OutlinedButton(
                onClick = onSyncBotNow,
                enabled = !isSyncBusy,
                modifier = Modifier.weight(1f).heightIn(min = 42.dp),
                shape = RoundedCornerShape(11.dp),
                border = BorderStroke(1.dp,
                    LocalSvitloColors.current.BorderLight),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp),
            ) {
                // The spinner and the icon are both 14 dp, so swapping them while busy does not
                // change the button's size or shift its label.
                if (isSyncBusy) {
                    CircularProgressIndicator(modifier = Modifier.size(14.dp),
                        color = GreenBright, strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Rounded.Sync, null, modifier = Modifier.size(14.dp),
                        tint = GreenBright)
                }
                Spacer(Modifier.width(6.dp))
                Text("Синхронізувати", color = GreenBright,
                    fontWeight = FontWeight.Bold, fontSize = 11.sp)
            }
            // Unlink calls onUnlinkBotSync directly, with no confirmation step in this code, and
            // it is disabled whenever a sync is busy, just like the sync button.
            OutlinedButton(
                onClick = onUnlinkBotSync,
                enabled = !isSyncBusy,
                modifier = Modifier.heightIn(min = 42.dp),
                shape = RoundedCornerShape(11.dp),
                border = BorderStroke(1.dp,
                    LocalSvitloColors.current.RedBorder),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text("Відв'язати", color = RedBright,
                    fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }
        }
    } else {
        // Не прив'язано
        Text(
            "Прив'яжіть @ExampleHelper в 1 клік, щоб усі адреси, " +
                "черги ДТЕК/ЦЕК і налаштування синхронізувалися " +
                "між ботом і додатком.",
            color = TextSecondary, fontSize = 12.sp, lineHeight = 17.sp,
        )

        // The code box appears only when the code is non-null and has at least one non-whitespace
        // character; for example "AB12" shows as "Код: AB12", while a code of only spaces hides
        // the whole box and its spacer.
        if (pendingSyncCode != null && pendingSyncCode.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            Surface(
                shape = RoundedCornerShape(11.dp),
                color = AccentSoft,
                border = BorderStroke(1.dp, Accent.copy(alpha = 0.45f)),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Key, null, tint = Accent,
                        modifier = Modifier.size(14.dp))
                    Spacer(Modifier.width(8.dp))
                    // The pending code is shown as plain text in the accent colour; this card only
                    // displays it and does not act on it.
                    Text("Код: $pendingSyncCode",
                        color = Accent,
                        fontWeight = FontWeight.Bold, fontSize = 11.sp)
                }
            }
        }

        Spacer(Modifier.height(10.dp))

        // Головна кнопка — прив'язати бота
        Button(
            onClick = onStartBotSyncLink,
            enabled = !isSyncBusy,
            modifier = Modifier.fillMaxWidth().heightIn(min = 46.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Accent, contentColor = OnAccent),
        ) {
            // This uses the same busy swap as the sync button, but the spinner is tinted OnAccent
            // so it stays visible on the accent-filled container.
            if (isSyncBusy) {
                CircularProgressIndicator(modifier = Modifier.size(14.dp),
                    color = OnAccent, strokeWidth = 2.dp)
            } else {
                // No tint is given, so the icon picks up OnAccent as the content colour supplied
                // by ButtonDefaults.buttonColors.
                Icon(Icons.Rounded.Link, null, modifier = Modifier.size(14.dp))
            }
            Spacer(Modifier.width(8.dp))
            // Like the icon, this label takes its colour from the button's contentColor rather
            // than setting one itself.
            Text("Прив'язати бота", fontWeight = FontWeight.Bold, fontSize = 12.sp)
        }

        // The button below only sets showCodeDialog to true. Showing the dialog and resetting the
        // flag are left to whoever reads that state, so the flag stays true until they clear it.
        Spacer(Modifier.height(6.dp))

        // Вторинна — ввести код вручну
        OutlinedButton(
            onClick = { showCodeDialog.value = true },
            enabled = !isSyncBusy,
            modifier = Modifier.fillMaxWidth().heightIn(min = 42.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp,
                LocalSvitloColors.current.BorderLight),
        ) {
            // The muted TextSecondary label keeps this manual-code path visually below the
            // accent-filled link button above it.
            Text("Маю код — ввести вручну", color = TextSecondary,
                fontWeight = FontWeight.Bold, fontSize = 11.sp)
        }
    }
}
}
