/*
 * Provides settings-screen pieces for the theme and the district. ThemeSectionItem places
 * ThemeOptions inside a titled card within a lazy list. DistrictOptions emits one clickable pill
 * per option into a flow row, starting with an automatic option whose value is empty. A click only
 * reports a copied AppSettings through onUpdateSettings. The highlight moves only once the caller
 * passes the updated settings back in.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings

@Composable
internal fun LazyItemScope.ThemeSectionItem(
    settings: AppSettings,
    onUpdateSettings: (AppSettings) -> Unit
) {
    SectionCard("Оформлення (Тема)") {
        ThemeOptions(settings, onUpdateSettings)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.DistrictOptions(
    settings: AppSettings,
    onUpdateSettings: (AppSettings) -> Unit
) {
    // Trimming lets a whitespace-only stored value match the empty automatic option.
    val selected = settings.customDistrict.trim()
    // An empty value means the district is taken from the address.
    val options = listOf("" to "Авто з адрес") +
        AppConstants.KNOWN_DISTRICTS.map { d -> d to d }
    // If the stored district is not in KNOWN_DISTRICTS and not blank, no pill is highlighted.
    options.forEach { (value, label) ->
        val isSelected = selected == value
        // Keying on settings rebuilds the lambda after each change. A stale lambda would copy old
        // settings and overwrite newer fields.
        val toggle = remember(onUpdateSettings, settings, value) {
            {
                onUpdateSettings(
                    settings.copy(customDistrict = value)
                )
            }
        }
        // The selected pill gets the AccentSoft fill with an Accent border, and the others get
        // CardElevated with Border.
        Surface(
            onClick = toggle,
            shape = RoundedCornerShape(9.dp),
            color = if (isSelected) {
                LocalSvitloColors.current.AccentSoft
            } else {
                LocalSvitloColors.current.CardElevated
            },
            border = BorderStroke(
                1.dp,
                if (isSelected) {
                    LocalSvitloColors.current.Accent
                } else {
                    LocalSvitloColors.current.Border
                }
            )
        ) {
            PillLabel(label, isSelected)
        }
    }
}
