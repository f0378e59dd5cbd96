/*
 * Draws three parts of the add-address sheet: a row of selectable preset label chips, the text of
 * the queue-selection button, and the body of the geolocation button. All three read the one
 * MutableState the class holds. Presets compare it with each preset string and write to it on
 * click. ButtonLabel casts it to String for the queue label. OutlinedButtonContent casts it to
 * Boolean to choose between a busy and an idle look. classId picks between two chip styles.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AppConstants

/**
 * label is shared by every method, and each reads it as a different type. classId 0 selects the
 * accent-text chip style, and any other value selects the muted style.
 */
private class AddAddressSheetLabels(
    private val label: MutableState<Any?>,
    private val classId: Int,
) {
    @Composable
    fun FlowRowScope.Presets() {
        // One chip is drawn per entry of PRESET_LABELS. A chip counts as selected when label
        // equals its text, so a label not in the list highlights no chip.
        for (presetText in AppConstants.PRESET_LABELS) {
            val shape = RoundedCornerShape(8.dp)
            // Selected chips get AccentSoft under both styles. Unselected chips get Bg when
            // classId is 0 and CardElevated otherwise.
            val containerColor =
                if (label.value == presetText) (if (classId == 0) LocalSvitloColors.current.AccentSoft else LocalSvitloColors.current.AccentSoft)
                else (if (classId == 0) LocalSvitloColors.current.Bg else LocalSvitloColors.current.CardElevated)
            val borderColor =
                if (label.value == presetText) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border
            Surface(
                onClick = { label.value = presetText },
                shape = shape,
                color = containerColor,
                border = BorderStroke(1.dp, borderColor)
            ) {
                // Only style 0 shows selection in the text colour and weight. The other style
                // draws every label in TextSecondary Normal, so there selection shows only through
                // the container and border colours.
                if (classId == 0) {
                    Text(
                        text = presetText,
                        color = if (label.value == presetText) LocalSvitloColors.current.Accent else LocalSvitloColors.current.TextPrimary,
                        fontSize = 13.sp,
                        fontWeight = if (label.value == presetText) FontWeight.Bold else FontWeight.Medium,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                    )
                } else {
                    Text(
                        text = presetText,
                        color = LocalSvitloColors.current.TextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp)
                    )
                }
            }
        }
    }

    @Composable
    fun RowScope.ButtonLabel() {
        // label.value is read as a String and passed through AppConstants.queueLabel before being
        // shown after the prompt text.
        Text(
            text = "Обрати чергу ${AppConstants.queueLabel(label.value as String)}",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @Composable
    fun RowScope.OutlinedButtonContent() {
        // A true value means detection is running, which shows a spinner and the progress message.
        // A false value shows the location icon and the call to detect the address.
        if (label.value as Boolean) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = LocalSvitloColors.current.Accent,
                strokeWidth = 2.dp
            )
            // The same 8dp gap is kept in both branches, so the button content does not shift when
            // the state flips.
            Spacer(Modifier.width(8.dp))
            Text(
                "Визначаємо GPS та чергу ДТЕК...",
                color = LocalSvitloColors.current.Accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        } else {
            Icon(Icons.Default.MyLocation, null, Modifier.size(18.dp), LocalSvitloColors.current.Accent)
            Spacer(Modifier.width(8.dp))
            Text(
                "📍 Визначити мою адресу за геолокацією",
                color = LocalSvitloColors.current.Accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
