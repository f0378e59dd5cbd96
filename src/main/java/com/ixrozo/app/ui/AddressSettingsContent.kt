/*
 * Renders the saved-address section of the settings screen: a hint text when there are no
 * addresses, otherwise one selectable card per address, followed by the add and verify buttons.
 * The function keeps no state of its own. Each tap is passed to a caller-supplied callback, except
 * rename, which writes the tapped address into the shared `renamingTarget` state that the caller
 * owns. The buttons switch between a stacked and a side-by-side layout depending on the system
 * font scale. The top-level pieces are emitted without a wrapping layout, so the caller's
 * container decides how they are arranged.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddLocationAlt
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.DriveFileRenameOutline
import androidx.compose.material.icons.rounded.FactCheck
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.NotificationsOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.SavedAddress

@Composable
fun AddressSettingsContent(
    addresses: List<SavedAddress>,
    activeAddressId: String?,
    onSelectAddress: (SavedAddress) -> Unit,
    onToggleAddressNotify: (SavedAddress) -> Unit,
    onDeleteAddress: (SavedAddress) -> Unit,
    renamingTarget: MutableState<SavedAddress?>,
    onAddAddressClick: () -> Unit,
    onVerifyQueuesNow: () -> Unit
) {
    // With an empty list only the hint is shown; `any` on an empty list is false, so the verify
    // button is hidden too and only the add button remains.
    if (addresses.isEmpty()) {
        Text(
            "Додайте свою адресу або оберіть чергу — щоб бачити живий таймер і отримувати попередження.",
            color = LocalSvitloColors.current.TextSecondary, fontSize = 12.5.sp, lineHeight = 18.sp
        )
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The cards are keyed only by position in the list, so whatever order the caller
            // passes is the order shown.
            addresses.forEach { addr ->
                // Without an active id, the first address is shown as active
                val isActive = addr.id == activeAddressId ||
                    (activeAddressId == null && addr == addresses.first())
                // Modifier order matters here: `clip` comes before `background` so the fill is
                // rounded, and `clickable` sits before `padding` so the whole card, padding
                // included, responds to taps and shows the ripple.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(13.dp))
                        .background(if (isActive) LocalSvitloColors.current.AccentSoft else LocalSvitloColors.current.CardElevated)
                        .border(1.dp, if (isActive) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border, RoundedCornerShape(13.dp))
                        .clickable { onSelectAddress(addr) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // `weight(1f)` gives the text column whatever width is left after the three
                    // 32dp icon buttons, so a long title or address is ellipsized instead of
                    // pushing the buttons out of the row.
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(addr.displayTitle, color = LocalSvitloColors.current.TextPrimary, fontSize = 14.sp,
                                fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Spacer(Modifier.width(6.dp))
                            // The badge text comes from `AppConstants.queueLabel` applied to the
                            // address's `queueKey`, shown next to the title.
                            TagBadge(AppConstants.queueLabel(addr.queueKey), LocalSvitloColors.current.Accent, LocalSvitloColors.current.Card)
                        }
                        // The second line is skipped entirely, spacer included, when the short
                        // address is empty or whitespace, so a card without it stays compact.
                        if (addr.shortAddress.isNotBlank()) {
                            Spacer(Modifier.height(2.dp))
                            Text(addr.shortAddress, color = LocalSvitloColors.current.TextSecondary,
                                fontSize = 11.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    // The icon and its tint both follow `notifyEnabled`, so the current state is
                    // visible without opening anything; the toggle itself is left to the callback.
                    IconButton(onClick = { onToggleAddressNotify(addr) }, modifier = Modifier.size(32.dp)) {
                        Icon(
                            if (addr.notifyEnabled) Icons.Rounded.NotificationsActive else Icons.Rounded.NotificationsOff,
                            contentDescription = "Сповіщення для цієї адреси",
                            tint = if (addr.notifyEnabled) LocalSvitloColors.current.Accent else LocalSvitloColors.current.TextMuted,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                    // Renaming works only through the shared `MutableState`: assigning the address
                    // here recomposes whatever reads `renamingTarget`, and clearing it again is up
                    // to that reader.
                    IconButton(onClick = { renamingTarget.value = addr }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Rounded.DriveFileRenameOutline, "Перейменувати",
                            tint = LocalSvitloColors.current.TextMuted, modifier = Modifier.size(15.dp))
                    }
                    // Deletion is delegated straight to the callback with no confirmation step in
                    // this function.
                    IconButton(onClick = { onDeleteAddress(addr) }, modifier = Modifier.size(32.dp)) {
                        Icon(Icons.Rounded.DeleteOutline, "Видалити адресу",
                            tint = LocalSvitloColors.current.TextMuted, modifier = Modifier.size(15.dp))
                    }
                }
            }
        }
    }

    // The action buttons below are always shown, with or without saved addresses.
    Spacer(Modifier.height(10.dp))
    // At a font scale of 1.3, for example, the check is true and the buttons are stacked. At 1.0
    // they share one row, where two half-width buttons would leave too little room for enlarged
    // text.
    val isLargeFont = LocalDensity.current.fontScale >= 1.25f
    if (isLargeFont) {
        // In the stacked layout each button spans the full width, and the add button gets a
        // slightly taller minimum height of 48dp.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            Button(
                onClick = onAddAddressClick,
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = LocalSvitloColors.current.Accent, contentColor = LocalSvitloColors.current.OnAccent),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 11.dp)
            ) {
                Icon(Icons.Rounded.AddLocationAlt, null, modifier = Modifier.size(15.dp))
                Spacer(Modifier.width(6.dp))
                Text("Додати адресу", fontWeight = FontWeight.Bold, maxLines = 2)
            }
            // The verify button appears only when at least one address has `canAutoVerify`. The
            // same condition is repeated in both layout branches, so a change to one must be
            // mirrored in the other.
            if (addresses.any { it.canAutoVerify }) {
                OutlinedButton(
                    onClick = onVerifyQueuesNow,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 46.dp),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, LocalSvitloColors.current.BorderLight),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 11.dp)
                ) {
                    Icon(Icons.Rounded.FactCheck, null, modifier = Modifier.size(15.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Перевірити черги", fontWeight = FontWeight.Bold, maxLines = 2)
                }
            }
        }
    } else {
        // `Alignment.Top` keeps both buttons aligned at the top when one label wraps onto a second
        // line and the other does not.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // With `weight(1f)` on both buttons each takes half the row; when the verify button is
            // absent, the add button is the only weighted child and fills the whole width.
            Button(
                onClick = onAddAddressClick,
                modifier = Modifier.weight(1f).heightIn(min = 46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = LocalSvitloColors.current.Accent, contentColor = LocalSvitloColors.current.OnAccent),
                contentPadding = PaddingValues(10.dp)
            ) {
                Icon(Icons.Rounded.AddLocationAlt, null, modifier = Modifier.size(15.dp))
                Spacer(Modifier.width(6.dp))
                Text("Додати адресу", fontWeight = FontWeight.Bold, maxLines = 2)
            }
            // Mirrors the stacked branch above: same condition, same callback, and only the sizing
            // modifiers and padding differ.
            if (addresses.any { it.canAutoVerify }) {
                OutlinedButton(
                    onClick = onVerifyQueuesNow,
                    modifier = Modifier.weight(1f).heightIn(min = 46.dp),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, LocalSvitloColors.current.BorderLight),
                    contentPadding = PaddingValues(10.dp)
                ) {
                    Icon(Icons.Rounded.FactCheck, null, modifier = Modifier.size(15.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("Перевірити черги", fontWeight = FontWeight.Bold, maxLines = 2)
                }
            }
        }
    }
}
