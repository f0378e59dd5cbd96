/*
 * Renders the settings panel as one stateless composable. It reads an AppSettings snapshot and
 * reports each change by passing a copy, with one field altered, to onUpdateSettings, so a new
 * choice shows only after the caller stores it and recomposes. The notification banner, the
 * background-service switch and the battery card are driven by the other parameters and callbacks,
 * not by AppSettings. Two sections appear only on a condition: the district chooser when
 * restoration-delay alerts are on, and the shade-timer switch when the live service is enabled.
 * All colors come from LocalSvitloColors.current.
 */
package com.ixrozo.app.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppSettings

/**
 * The opt-in is needed because the district options are laid out in FlowRow, which is marked with
 * ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
@Suppress("LongParameterList")
fun SettingsContent(
    settings: AppSettings,
    onUpdateSettings: (AppSettings) -> Unit,
    hasNotifPerm: Boolean,
    onRequestNotificationPerm: () -> Unit,
    isIgnoringBattery: Boolean,
    context: Context,
    liveServiceEnabled: Boolean,
    onToggleLiveService: (Boolean) -> Unit,
) {
    // The banner and the 12 dp gap after it appear only while permission is missing, so once it is
    // granted the first heading sits at the top. Tapping the banner only calls
    // onRequestNotificationPerm; hasNotifPerm must change in the caller for the banner to go away.
    if (!hasNotifPerm) {
        Surface(
            onClick = onRequestNotificationPerm,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(13.dp),
            color = LocalSvitloColors.current.AccentSoft,
            border = BorderStroke(1.dp, LocalSvitloColors.current.Accent.copy(alpha = 0.5f)),
        ) {
            Column(modifier = Modifier.padding(14.dp)) {
                Text(
                    "Увімкніть сповіщення",
                    color = LocalSvitloColors.current.TextPrimary,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    "Без дозволу вимкнення світла не дійде до вас, навіть якщо все інше налаштовано",
                    color = LocalSvitloColors.current.TextSecondary,
                    fontSize = 11.5.sp,
                    lineHeight = 15.sp,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
    }

    // Notify before
    Text("Попереджати перед відключенням", color = LocalSvitloColors.current.TextPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each pair is minutes and label, with 0 meaning off. A chip is highlighted when
        // notifyBeforeMin equals its value, so 30 lights "30 хв". A stored value outside 0, 15, 30
        // and 60 highlights no chip. weight(1f) gives all four chips equal width.
        listOf(0 to "Вимк", 15 to "15 хв", 30 to "30 хв", 60 to "60 хв").forEach { (value, label) ->
            val selected = settings.notifyBeforeMin == value
            Surface(
                onClick = { onUpdateSettings(settings.copy(notifyBeforeMin = value)) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(11.dp),
                color = if (selected) LocalSvitloColors.current.AccentSoft else LocalSvitloColors.current.CardElevated,
                border = BorderStroke(1.dp, if (selected) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border),
            ) { Text(label) }
        }
    }
    Spacer(Modifier.height(10.dp))
    // This switch writes only notifyBeforeOn. It stays visible and settable even when
    // notifyBeforeMin is 0, and toggling it leaves the minutes unchanged.
    SettingSwitchRow(
        "Попереджати перед увімкненням",
        "Нагадувати за той самий час до повернення світла",
        settings.notifyBeforeOn,
    ) { onUpdateSettings(settings.copy(notifyBeforeOn = it)) }

    HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = LocalSvitloColors.current.Border)
    SettingSwitchRow(
        "Оновлення графіків",
        "Коли ДТЕК або ЦЕК змінює розклад на сьогодні чи завтра",
        settings.notifyScheduleChanges,
    ) { onUpdateSettings(settings.copy(notifyScheduleChanges = it)) }

    Spacer(Modifier.height(8.dp))
    SettingSwitchRow(
        "Екстрені відключення",
        "Запровадження або скасування екстрених ДТЕК",
        settings.notifyEmergencies,
    ) { onUpdateSettings(settings.copy(notifyEmergencies = it)) }

    Spacer(Modifier.height(8.dp))
    SettingSwitchRow(
        "Затримки відновлення",
        "Тільки для вашого міста чи району",
        settings.notifyRestorationDelay,
    ) { onUpdateSettings(settings.copy(notifyRestorationDelay = it)) }
    // Turning the switch off hides the chooser, but the copy changes only notifyRestorationDelay,
    // so any district already saved stays in settings.
    if (settings.notifyRestorationDelay) {
        Spacer(Modifier.height(8.dp))
        Text(
            "Місто / район для затримок відновлення",
            color = LocalSvitloColors.current.TextSecondary,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(6.dp))
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Inside FlowRow the options wrap onto further lines, with 6 dp gaps both across and
            // down.
            DistrictOptions(settings, onUpdateSettings)
        }
    }

    Spacer(Modifier.height(8.dp))
    SettingSwitchRow(
        "Тиха ніч (23:00 – 07:00)",
        "Не турбувати плановими нагадуваннями вночі",
        settings.quietNight,
    ) { onUpdateSettings(settings.copy(quietNight = it)) }

    HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = LocalSvitloColors.current.Border)
    // This switch reads liveServiceEnabled and reports to onToggleLiveService rather than to
    // AppSettings, so storing this choice is up to the caller.
    SettingSwitchRow(
        "Миттєвий зв'язок 24/7 у фоні",
        "Тихий сервіс у шторці тримає пуші активними при закритому додатку",
        liveServiceEnabled,
        onToggleLiveService,
    )

    // shown only when service is enabled
    if (liveServiceEnabled) {
        Spacer(Modifier.height(8.dp))
        // Hidden while the service is off, but turning the service off does not clear
        // liveShadeTimer, so the saved choice returns when the service is enabled again.
        SettingSwitchRow(
            "Живий таймер у шторці",
            "Показувати статус світла і відлік прямо у шторці та на екрані блокування",
            settings.liveShadeTimer,
        ) { onUpdateSettings(settings.copy(liveShadeTimer = it)) }
    }

    Spacer(Modifier.height(10.dp))
    // batteryOk only picks the card colors, green when true and accent-bordered otherwise. Tapping
    // the card always calls openBatterySettings(context), whatever the state.
    val batteryOk = isIgnoringBattery
    Surface(
        onClick = { openBatterySettings(context) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(13.dp),
        color = if (batteryOk) LocalSvitloColors.current.GreenSoft else LocalSvitloColors.current.CardElevated,
        border = BorderStroke(1.dp, if (batteryOk) LocalSvitloColors.current.GreenBorder else LocalSvitloColors.current.Accent.copy(alpha = 0.5f)),
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            // The card body comes from FeedScreenContent with batteryOk passed in, so its content
            // can follow the same state as the card colors. It is invoked directly with
            // currentComposer.
            FeedScreenContent(2, batteryOk).invoke(currentComposer, 0)
        }
    }
}
