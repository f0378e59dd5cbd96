/*
 * Builds the update, community-link and about block of the settings screen as a composable
 * function object. invoke shows either the pending-update card or a manual check button, then an
 * optional status line, fixed link rows, two donation buttons and a server connection line. Two
 * remembered states drive a hidden test-push panel: taps on the version label go to
 * toggleTestPushAdminByLabelTap, and the panel appears while the unlock flag is true.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.R
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.SupportLinks

/**
 * Every constructor value is a snapshot read on each call of invoke. The callbacks carry user
 * actions back to the caller, and this class never changes those values itself.
 */
class SettingsUpdateContent(
    private val updateAvailable: AppUpdateInfo?,
    private val updateReadyToInstall: Boolean,
    private val isCheckingUpdate: Boolean,
    private val onCheckUpdatesNow: () -> Unit,
    private val updateStatusMessage: String?,
    private val onOpenUrl: (String) -> Unit,
    private val isPushOnline: Boolean,
    private val context: Context,
    private val testPushEnabled: Boolean,
    private val onToggleTestPush: (Boolean) -> Unit,
    private val onAddTestQueue: () -> Unit,
    private val updateProgress: Int?,
    private val onInstallUpdate: () -> Unit,
    private val supportLinks: SupportLinks
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val colors = LocalSvitloColors.current
        // Because of remember, the counter survives recomposition, so successive taps accumulate.
        // It starts at 0 when this position first enters composition.
        val tappedCount = remember { mutableIntStateOf(0) }
        // testPushEnabled only seeds this flag on first composition, and later changes to the
        // parameter do not update it. A user who already has the test channel on sees the panel
        // straight away, and switching the channel off does not hide the panel.
        val unlockedTestChannel = remember { mutableStateOf(testPushEnabled) }
        // A pending update replaces the check button, so no new check can be started while an
        // update is offered.
        if (updateAvailable != null) {
            // Green tones mean the update is ready to install, and accent tones mean it is still
            // pending. The border uses the same hue at half alpha: for example,
            // updateReadyToInstall = true gives a GreenSoft fill with a Green border at 0.5.
            Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(13.dp), color = if (updateReadyToInstall) colors.GreenSoft else colors.AccentSoft, border = BorderStroke(1.dp, (if (updateReadyToInstall) colors.Green else colors.Accent).copy(alpha = 0.5f))) {
                DashboardUpdateContent(updateProgress = updateProgress, updateReadyToInstall = updateReadyToInstall, onInstallUpdate = onInstallUpdate, updateAvailable = updateAvailable)
            }
            Spacer(modifier = Modifier.height(10.dp))
        } else {
            // The button is disabled while isCheckingUpdate is true, so repeated taps cannot start
            // overlapping checks. The label content receives the same flag.
            OutlinedButton(onClick = onCheckUpdatesNow, modifier = Modifier.fillMaxWidth(), enabled = !isCheckingUpdate, shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, colors.BorderLight)) {
                AddressStatusCheckContent(isCheckingUpdate = isCheckingUpdate)
            }
        }
        // A null, empty or whitespace-only message draws nothing, including the spacer above it.
        if (!updateStatusMessage.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(updateStatusMessage, color = colors.TextSecondary, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Each link row only hands a fixed address to onOpenUrl, and the caller decides how to
        // open it.
        LinkRow("Telegram-бот @Dneprdtekbot", { onOpenUrl("https://t.me/Dneprdtekbot") })
        Spacer(modifier = Modifier.height(7.dp))
        LinkRow("Канал @power_status_live", { onOpenUrl("https://t.me/power_status_live") })
        Spacer(modifier = Modifier.height(7.dp))
        LinkRow("Чат спільноти (Дніпро)", { onOpenUrl("https://t.me/power_status_chat") })
        Spacer(modifier = Modifier.height(10.dp))
        // Both buttons take weight 1f, so they split the row width equally. The 46dp minimum
        // height leaves room for the two-line label on the first button.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The donation address comes from supportLinks rather than a literal, so it can change
            // without editing this screen.
            Button(onClick = { onOpenUrl(supportLinks.monobankUrl) }, modifier = Modifier.weight(1f).heightIn(min = 46.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = colors.Accent, contentColor = colors.OnAccent), contentPadding = PaddingValues(10.dp)) { DashboardMonoButtonLabel(iconRes = R.drawable.ic_share_generic, iconContentDescription = "Посилання на банку Монобанка", text = "Банка\nМоно", iconSize = 22.dp) }
            OutlinedButton(onClick = { onOpenUrl(supportLinks.privatUrl) }, modifier = Modifier.weight(1f).heightIn(min = 46.dp), shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, colors.Green.copy(alpha = 0.55f)), contentPadding = PaddingValues(10.dp)) { DashboardMonoButtonLabel(iconRes = R.drawable.ic_share_generic, iconContentDescription = "Посилання на Приват24", text = "Приват24", iconSize = 22.dp) }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The text and colour both follow isPushOnline: green with the online message, amber while
        // connecting.
        Text(if (isPushOnline) "● Сервер онлайн · жива синхронізація активна" else "● Підключення до сервера Світло Дніпро…", color = (if (isPushOnline) colors.GreenBright else colors.Amber), fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        Spacer(modifier = Modifier.height(4.dp))
        // Taps on the version label count towards revealing the test push controls
        Text("Світло Дніпро · v2.1 · Без реклами · Дані лише на пристрої", color = colors.TextMuted, fontSize = 11.sp, modifier = Modifier.clickable { toggleTestPushAdminByLabelTap(context, labelTapCount = tappedCount, unlockedTestChannel = unlockedTestChannel) })
        // Visibility depends only on the remembered unlock flag, not directly on testPushEnabled.
        if (unlockedTestChannel.value) {
            Spacer(modifier = Modifier.height(10.dp))
            // The switch shows the testPushEnabled parameter rather than local state, so it only
            // moves once the caller passes a new value back in.
            SettingSwitchRow(title = "Тестовий канал пушів (Admin)", subtitle = "Отримувати тестові сповіщення з /admin", checked = testPushEnabled, onCheckedChange = onToggleTestPush)
            Spacer(modifier = Modifier.height(8.dp))
            // The button only forwards the tap to onAddTestQueue and changes no local state.
            OutlinedButton(onClick = onAddTestQueue, modifier = Modifier.fillMaxWidth().heightIn(min = 46.dp), shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, colors.Accent.copy(alpha = 0.6f)), contentPadding = PaddingValues(12.dp, 10.dp, 12.dp, 10.dp)) { Text("Test", fontWeight = FontWeight.SemiBold) }
        }
    }
}
