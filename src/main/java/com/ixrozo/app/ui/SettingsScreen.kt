/*
 * Builds the menu tab as a lazy list of keyed section cards, together with the two dialogs it owns
 * and the small composables and helpers those cards use. SettingsScreen runs inside a restart
 * group. It reads permission and battery state keyed on resumeTick, lays out the sections, and
 * shows the code or rename dialog from its own remembered state. Address sections report an id,
 * which the screen maps back to a SavedAddress from the current list before calling the root's
 * callbacks. Several functions come as pairs: one plain composable and one overload that takes an
 * explicit Composer and changed flags. The file-wide unchecked-cast suppression covers the casts
 * of text states to MutableState<Any?> and of the header lambda.
 */
@file:Suppress("UNCHECKED_CAST")

package com.ixrozo.app.ui

import android.content.Context
import android.os.PowerManager
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.AppUpdateInfo
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.data.SupportLinks

/**
 * Menu tab: theme, Telegram bot sync, addresses, notifications, widgets, app and community. The
 * arguments follow the root's call; the dialogs (bot code, rename) are this screen's own state.
 */
fun SettingsScreen(
    addresses: List<SavedAddress>,
    activeAddressId: String?,
    settings: AppSettings,
    supportLinks: SupportLinks,
    botSync: BotSyncInfo,
    isSyncBusy: Boolean,
    pendingSyncCode: String,
    isAppOnline: Boolean,
    liveServiceEnabled: Boolean,
    testPushEnabled: Boolean,
    resumeTick: Int,
    updateAvailable: AppUpdateInfo?,
    updateProgress: Int?,
    updateReadyToInstall: Boolean,
    isCheckingUpdate: Boolean,
    updateStatusMessage: String,
    onSelectAddress: (SavedAddress) -> Unit,
    onUpdateAddresses: (SavedAddress) -> Unit,
    onAddAddressClick: () -> Unit,
    onRenameAddress: (SavedAddress, String) -> Unit,
    onDeleteAddress: (SavedAddress) -> Unit,
    onUpdateSettings: (AppSettings) -> Unit,
    onStartBotSyncLink: () -> Unit,
    onClaimSyncCode: (String) -> Unit,
    onSyncBotNow: () -> Unit,
    onToggleMuteTgWhenOnline: (Boolean) -> Unit,
    onUnlinkBotSync: () -> Unit,
    onToggleLiveService: (Boolean) -> Unit,
    onToggleTestPush: (Boolean) -> Unit,
    onAddTestQueue: () -> Unit,
    onRequestNotificationPerm: () -> Unit,
    onInstallUpdate: (AppUpdateInfo) -> Unit,
    onCheckUpdatesNow: () -> Unit,
    onVerifyQueuesNow: () -> Unit,
    onOpenUrl: (String) -> Unit,
    composer: Composer,
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
) {
    // The fixed key identifies this group to the runtime. Everything composed between here and
    // endRestartGroup belongs to the group, so the two calls must stay paired around the whole
    // body.
    val c = composer.startRestartGroup(-2069357151)
    c.call {
        val context = LocalContext.current
        // Lives in this screen rather than in the sync card. The card gets the state so it can
        // open the dialog, and the dialog itself is drawn below the list.
        val showCodeDialog = remember { mutableStateOf(false) }
        // Null means no rename is in progress. The address section sets an address to open the
        // dialog, and both dialog buttons set it back to null.
        val renamingTarget = remember { mutableStateOf<SavedAddress?>(null) }
        // Read again on every resume (resumeTick), as the user may have changed them in the system.
        val hasNotifPerm = remember(resumeTick) { NotificationManagerCompat.from(context).areNotificationsEnabled() }
        // The battery card's colour comes from this value. Without the resumeTick key it would
        // keep the answer from the first composition even after the user changes the exemption in
        // the system settings.
        val isIgnoringBattery = remember(resumeTick) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
        }
        // Every item below has a fixed string key, so the list tracks each section's item state by
        // key rather than by position.
        LazyColumn(
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            contentPadding = PaddingValues(16.dp, 14.dp, 16.dp, 114.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The cast to Function3 is checked at runtime only against the raw interface, so a
            // singleton of a different arity would fail here with ClassCastException.
            item(key = "menuHeader") {
                (ComposableSingletonsSettingsAndAddressScreensKt.lambda_1 as kotlin.jvm.functions.Function3<LazyItemScope, Composer, Int, Unit>)
                    .invoke(this, currentComposer, 0)
            }
            item(key = "theme") { ThemeSectionItem(settings, onUpdateSettings) }
            // showCodeDialog is handed over so the sync card can set it. That is the only way the
            // code dialog below opens.
            item(key = "bot") {
                SettingsScreenSyncItem(
                    botSync, isSyncBusy, pendingSyncCode, onStartBotSyncLink, onSyncBotNow, onUnlinkBotSync,
                    onToggleMuteTgWhenOnline, showCodeDialog,
                )
            }
            item(key = "addresses") {
                // A linear search over the current list. firstOrNull makes duplicate ids resolve
                // to the earliest entry.
                val byId = { id: String -> addresses.firstOrNull { it.id == id } }
                // The section reports ids, not objects. An id missing from addresses, for example
                // one removed before the tap is handled, makes byId return null, so the ?.let
                // skips the callback and nothing happens.
                AddressSectionItemContent(
                    addresses, activeAddressId,
                    { id -> byId(id)?.let(onSelectAddress) },
                    { id -> byId(id)?.let(onUpdateAddresses) },
                    onDeleteAddress, renamingTarget, onAddAddressClick, onVerifyQueuesNow,
                ).invoke(this, currentComposer, 0)
            }
            // NotificationsSectionItem returns a function of the item scope, which is applied to
            // this item's scope straight away.
            item(key = "notifications") {
                NotificationsSectionItem(
                    hasNotifPerm, onRequestNotificationPerm, settings, onUpdateSettings, liveServiceEnabled,
                    onToggleLiveService, isIgnoringBattery, context,
                )(this)
            }
            item(key = "widgets") {
                SectionCard("Віджети на робочий стіл") { ActionIconButtonContent(3, context).invoke(currentComposer, 0) }
            }
            item(key = "app") {
                AppSectionItem(
                    updateAvailable, updateReadyToInstall, isCheckingUpdate, onCheckUpdatesNow, updateStatusMessage,
                    onOpenUrl, isAppOnline, context, testPushEnabled, onToggleTestPush, onAddTestQueue, updateProgress,
                    onInstallUpdate, supportLinks,
                )(this)
            }
        }
        // The dialog is in composition only while the flag is true. Submit clears the flag before
        // passing the code on, so the dialog closes on the next frame whatever onClaimSyncCode
        // then does.
        if (showCodeDialog.value) {
            SyncCodeDialog(
                onDismiss = { showCodeDialog.value = false },
                onSubmit = { code -> showCodeDialog.value = false; onClaimSyncCode(code) },
            )
        }
        // The state is copied into a local, so both dialog lambdas capture this address. A later
        // change to renamingTarget cannot send the new name to a different address.
        val renaming = renamingTarget.value
        if (renaming != null) {
            RenameAddressDialog(renaming, { renamingTarget.value = null }) { name ->
                renamingTarget.value = null
                // The target is cleared before the rename is reported, so the dialog closes even
                // if onRenameAddress throws.
                onRenameAddress(renaming, name)
            }
        }
    }
    // endRestartGroup returns null when nothing in the group needs restarting. Otherwise
    // SettingsScreenContent becomes the restart block, which calls back with the same arguments
    // and flags.
    c.endRestartGroup()?.updateScope(
        SettingsScreenContent(
            addresses, activeAddressId, settings, supportLinks, botSync, isSyncBusy, pendingSyncCode, isAppOnline,
            liveServiceEnabled, testPushEnabled, resumeTick, updateAvailable, updateProgress, updateReadyToInstall,
            isCheckingUpdate, updateStatusMessage, onSelectAddress, onUpdateAddresses, onAddAddressClick, onRenameAddress,
            onDeleteAddress, onUpdateSettings, onStartBotSyncLink, onClaimSyncCode, onSyncBotNow, onToggleMuteTgWhenOnline,
            onUnlinkBotSync, onToggleLiveService, onToggleTestPush, onAddTestQueue, onRequestNotificationPerm,
            onInstallUpdate, onCheckUpdatesNow, onVerifyQueuesNow, onOpenUrl, changed, changed1, changed2, changed3,
        )
    )
}

/** A titled settings card. */
@Composable
fun SectionCard(title: String, content: @Composable () -> Unit) {
    // The palette is read once, and the surface, the border and the title all use that same value.
    val c = LocalSvitloColors.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = c.Card,
        border = BorderStroke(1.dp, c.Border),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, color = c.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            // Fixed 12dp gap between title and content. The content lambda decides its own inner
            // spacing.
            Spacer(Modifier.height(12.dp))
            content()
        }
    }
}

/** SectionCard as compiled code calls it: the content a compiled lambda, then composer and flags. */
@JvmName("SectionCardCompiled")
fun SectionCard(title: String, content: Any, composer: Composer, changed: Int) =
    composer.call { SectionCard(title, composableOf<@Composable () -> Unit>(content)) }

/** A row that opens a link. */
@Composable
fun LinkRow(label: String, onClick: () -> Unit) {
    val c = LocalSvitloColors.current
    // clickable comes before padding, so the 6dp vertical padding is part of the touch target as
    // well.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all the width not used by the icon, which keeps the icon
        // pinned to the row's end.
        Text(label, Modifier.weight(1f), color = c.TextPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
        // The null content description marks the icon as decorative. The label carries the
        // meaning.
        Icon(Icons.AutoMirrored.Rounded.OpenInNew, null, Modifier.size(15.dp), c.TextMuted)
    }
}

/** The theme section's choices: system, light, dark. */
@Composable
fun ThemeOptions(settings: AppSettings, onUpdateSettings: (AppSettings) -> Unit) {
    val current = AppThemeMode.fromKey(settings.themeMode)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One surface per enum entry, all of equal width through weight(1f). The order on screen
        // is the declaration order of AppThemeMode.
        for (mode in AppThemeMode.entries) {
            val selected = mode == current
            // Tapping the mode that is already selected writes nothing, so onUpdateSettings only
            // runs on a real change.
            Surface(
                onClick = { if (!selected) onUpdateSettings(settings.copy(themeMode = mode.key)) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = if (selected) LocalSvitloColors.current.AccentSoft else LocalSvitloColors.current.CardElevated,
                border = BorderStroke(1.dp, if (selected) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border),
            ) {
                CardSurfaceBody(1, ThemeModeIconOf(mode), mode.titleUk, selected)()
            }
        }
    }
}

/**
 * The when has no else branch, so adding an AppThemeMode entry stops this from compiling until the
 * new entry gets an icon.
 */
private fun ThemeModeIconOf(mode: AppThemeMode) = when (mode) {
    AppThemeMode.SYSTEM -> Icons.Rounded.BrightnessAuto
    AppThemeMode.LIGHT -> Icons.Rounded.LightMode
    AppThemeMode.DARK -> Icons.Rounded.DarkMode
}

/** The label of a district pill (pillLabelContent's pill look). */
@Composable
fun PillLabel(label: String, selected: Boolean) = pillLabelContent(label, selected, 3)()

/** Entering the 6-digit code the bot gave; "Скасувати" only closes the dialog. */
@Composable
fun SyncCodeDialog(onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // The state is remembered without a key. Because the screen removes the dialog from
    // composition when it closes, the field starts empty each time it reopens.
    val code = remember { mutableStateOf("") }
    val c = LocalSvitloColors.current
    // Back or an outside tap calls onDismiss. The dismiss button wraps onDismiss as a function of
    // String that ignores its argument, so both buttons share SyncCodeDialogButton's callback
    // shape.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = c.Card,
        title = { Text("Код із Telegram-бота", color = c.TextPrimary, fontWeight = FontWeight.Bold) },
        text = {
            OutlinedTextField(
                value = code.value,
                onValueChange = FieldInputAction(3, code as MutableState<Any?>),
                singleLine = true,
                label = { Text("6 цифр") },
            )
        },
        confirmButton = { SyncCodeDialogButton(onSubmit, code, 0)() },
        dismissButton = { SyncCodeDialogButton({ _: String -> onDismiss() }, code, 1)() },
    )
}

/** Renaming a saved address: its label, up to 28 characters, with the usual presets. */
@Composable
fun RenameAddressDialog(address: SavedAddress, onDismiss: () -> Unit, onConfirm: (String) -> Unit) =
    RenameAddressDialog(address, onDismiss, onConfirm, currentComposer, 0)

/**
 * The restart block re-enters through RenameAddressDialogContent with the same arguments and
 * flags, so a recomposition of this scope draws the same dialog.
 */
@JvmName("RenameAddressDialogCompiled")
fun RenameAddressDialog(address: SavedAddress, onDismiss: () -> Unit, onConfirm: (String) -> Unit, composer: Composer, changed: Int) =
    composer.restartable(-1571316790, { RenameAddressDialogContent(address, onDismiss, onConfirm, changed) }) {
        // Keyed on the address id: switching to another address restarts the field from that
        // address's label. A change to the same address's label while the dialog is open does not
        // reset the field.
        val name = remember(address.id) { mutableStateOf(address.label) }
        val c = LocalSvitloColors.current
        // Save stays disabled while the field is blank or only whitespace. The saved name is
        // trimmed, so "  Дім " reaches onConfirm as "Дім".
        AlertDialog(
            onDismissRequest = onDismiss,
            containerColor = c.Card,
            title = { Text("Назва адреси", color = c.TextPrimary, fontWeight = FontWeight.Bold) },
            text = {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = FieldInputAction(2, name as MutableState<Any?>),
                    singleLine = true,
                    label = { Text(address.shortAddress.ifBlank { "Назва" }) },
                )
            },
            confirmButton = {
                TextButton(onClick = { onConfirm(name.value.trim()) }, enabled = name.value.isNotBlank()) {
                    Text("Зберегти", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = { TextButton(onClick = onDismiss) { Text("Скасувати", color = c.TextSecondary) } },
        )
    }

/**
 * The version label's taps: every seventh tap shows or hides the admin test-push controls; hiding
 * them also turns the test channel off (Storage's admin_test_push_enabled).
 */
fun toggleTestPushAdminByLabelTap(context: Context, labelTapCount: MutableIntState, unlockedTestChannel: MutableState<Boolean>) {
    // Taps one through six only raise the counter and return.
    labelTapCount.intValue++
    if (labelTapCount.intValue < 7) return
    // The counter is reset on the seventh tap, so every later toggle needs another seven taps.
    labelTapCount.intValue = 0
    unlockedTestChannel.value = !unlockedTestChannel.value
    // Storage is written only when the controls are hidden, which switches test push off. Showing
    // them leaves the stored flag unchanged.
    if (!unlockedTestChannel.value) Storage(context).setTestPushEnabled(false)
    // The message is chosen from the state after the flip, so it names what the tap just did.
    Toast.makeText(context, if (unlockedTestChannel.value) "Тестовий режим відкрито" else "Тестовий режим сховано", Toast.LENGTH_SHORT).show()
}

/** The app and community section's body (SettingsUpdateContent). */
@Composable
fun SettingsAppSectionContent(
    updateAvailable: AppUpdateInfo?,
    updateReadyToInstall: Boolean,
    isCheckingUpdate: Boolean,
    onCheckUpdatesNow: () -> Unit,
    updateStatusMessage: String?,
    onOpenUrl: (String) -> Unit,
    isPushOnline: Boolean,
    context: Context,
    testPushEnabled: Boolean,
    onToggleTestPush: (Boolean) -> Unit,
    onAddTestQueue: () -> Unit,
    updateProgress: Int?,
    onInstallUpdate: (AppUpdateInfo) -> Unit,
    supportLinks: SupportLinks?,
) = SettingsUpdateContent(
    updateAvailable, updateReadyToInstall, isCheckingUpdate, onCheckUpdatesNow, updateStatusMessage, onOpenUrl, isPushOnline,
    context, testPushEnabled, onToggleTestPush, onAddTestQueue, updateProgress, { updateAvailable?.let(onInstallUpdate) },
    supportLinks ?: SupportLinks(),
)()

/** The update card's body in the settings: the compact update card (UpdateAndStatusContent 1). */
@Composable
fun DashboardUpdateContent(updateProgress: Int?, updateReadyToInstall: Boolean, onInstallUpdate: () -> Unit, updateAvailable: AppUpdateInfo) =
    UpdateAndStatusContent(updateProgress, updateReadyToInstall, { _: AppUpdateInfo -> onInstallUpdate() }, updateAvailable).invoke(currentComposer, 0)

/** The "check for updates" button's label, a spinner while the check runs. */
@Composable
fun RowScope.AddressStatusCheckContent(isCheckingUpdate: Boolean) {
    val c = LocalSvitloColors.current
    // While a check runs, a spinner takes the icon's place and the label changes to the
    // in-progress text. The spacer and the text stay in place, so the row keeps the same layout in
    // both states.
    if (isCheckingUpdate) {
        CircularProgressIndicator(Modifier.size(15.dp), c.Accent, strokeWidth = 2.dp)
    } else {
        Icon(Icons.Rounded.SystemUpdate, null, Modifier.size(16.dp), c.TextSecondary)
    }
    Spacer(Modifier.width(8.dp))
    Text(if (isCheckingUpdate) "Перевіряємо оновлення…" else "Перевірити оновлення", color = c.TextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
}

/** A donation button's label: the icon above a (two-line) caption. */
@Composable
fun DashboardMonoButtonLabel(iconRes: Int, iconContentDescription: String, text: String, iconSize: Dp) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(painterResource(iconRes), iconContentDescription, Modifier.size(iconSize))
        Spacer(Modifier.height(3.dp))
        // A 14sp line height on 12sp text keeps a two-line caption compact under the icon.
        Text(text, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold, fontSize = 12.sp, lineHeight = 14.sp)
    }
}

/** The saved addresses' list inside their card, as the card's compiled content. */
class AddressListContent(
    private val addresses: List<SavedAddress>,
    private val activeAddressId: String?,
    private val onSelectAddress: (String) -> Unit,
    private val onToggleAddressNotify: (String) -> Unit,
    private val onDeleteAddress: (SavedAddress) -> Unit,
    private val renamingTarget: MutableState<SavedAddress?>,
    private val onAddAddressClick: () -> Unit,
    private val onVerifyQueuesNow: () -> Unit,
) : Function2<Composer, Int, Unit> {
    /**
     * The list reports SavedAddress objects, but this class passes only their ids up.
     * SettingsScreen turns an id back into an address with its byId lookup.
     */
    override fun invoke(composer: Composer, changed: Int) = composer.call {
        AddressSettingsContent(
            addresses, activeAddressId, { onSelectAddress(it.id) }, { onToggleAddressNotify(it.id) }, onDeleteAddress,
            renamingTarget, onAddAddressClick, onVerifyQueuesNow,
        )
    }
}

/** The addresses card names the saved address by its older name. */

/** The notifications card's body is SettingsContent. */
@Composable
fun NotificationsSectionContent(
    hasNotifPerm: Boolean,
    onRequestNotificationPerm: () -> Unit,
    settings: AppSettings,
    onUpdateSettings: (AppSettings) -> Unit,
    liveServiceEnabled: Boolean,
    onToggleLiveService: (Boolean) -> Unit,
    isIgnoringBattery: Boolean,
    context: Context,
) = SettingsContent(settings, onUpdateSettings, hasNotifPerm, onRequestNotificationPerm, isIgnoringBattery, context, liveServiceEnabled, onToggleLiveService)

// The bot sync card reads the palette's colours by their bare names.
val Accent: Color @Composable get() = LocalSvitloColors.current.Accent
/**
 * Like Accent above, each getter reads LocalSvitloColors where it is called. It can therefore only
 * be read during composition, and a palette change shows up on the next recomposition.
 */
val AccentSoft: Color @Composable get() = LocalSvitloColors.current.AccentSoft
val OnAccent: Color @Composable get() = LocalSvitloColors.current.OnAccent
val GreenSoft: Color @Composable get() = LocalSvitloColors.current.GreenSoft
val GreenBright: Color @Composable get() = LocalSvitloColors.current.GreenBright
val RedBright: Color @Composable get() = LocalSvitloColors.current.RedBright
val TextSecondary: Color @Composable get() = LocalSvitloColors.current.TextSecondary

/** rememberComposableLambda as the addresses card calls it: key, block, composer. */
fun rememberComposableLambda(key: Int, block: Any, composer: Composer): androidx.compose.runtime.internal.ComposableLambda =
    rememberComposableLambda(key, true, block, composer)
