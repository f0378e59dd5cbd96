package com.ixrozo.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.BotSyncInfo
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.ui.AppThemeMode
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * Returns an action that moves the theme SYSTEM → LIGHT → DARK → SYSTEM, saves and syncs the new
 * settings, then shows a toast with the new label.
 */
internal fun rememberUpdateThemeAction(
    currentMode: AppThemeMode,
    context: Context,
    settings: MutableState<AppSettings>,
    storage: Storage,
    onThemeModeChanged: (AppThemeMode) -> Unit,
    addresses: MutableState<List<SavedAddress>>,
    liveServiceEnabled: MutableState<Boolean>,
    scope: CoroutineScope,
    botSync: MutableState<BotSyncInfo>,
): () -> Unit {
    return {
        // Cycles to the next theme mode
        val mode = when (currentMode) {
            AppThemeMode.SYSTEM -> AppThemeMode.LIGHT
            AppThemeMode.LIGHT -> AppThemeMode.DARK
            AppThemeMode.DARK -> AppThemeMode.SYSTEM
        }
        // Only the theme changes. All other settings are copied from the value current when the
        // action runs.
        val updated = settings.value.copy(themeMode = mode.key)
        updateSettingsAndSync(
            storage = storage,
            onThemeModeChanged = onThemeModeChanged,
            context = context,
            settings = settings,
            addresses = addresses,
            liveServiceEnabled = liveServiceEnabled,
            scope = scope,
            botSync = botSync,
            updated = updated,
        )
        Toast.makeText(context, "Тема: ${mode.titleUk}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * The user-started pull passes explicitSync = true, unlike the automatic pulls at startup and
 * resume. It does not check isLinked first.
 */
internal fun rememberSyncActiveToBotAction(
    context: Context,
    botSync: MutableState<BotSyncInfo>,
    isSyncBusy: MutableState<Boolean>,
    addresses: MutableState<List<SavedAddress>>,
    settings: MutableState<AppSettings>,
    activeAddrId: MutableState<String?>,
    storage: Storage,
    onWidgetsChanged: () -> Unit,
    scope: CoroutineScope,
): () -> Unit {
    return {
        pullProfileFromBot(
            scope = scope,
            botSync = botSync,
            context = context,
            isSyncBusy = isSyncBusy,
            addresses = addresses,
            settings = settings,
            storage = storage,
            onWidgetsChanged = onWidgetsChanged,
            activeAddrId = activeAddrId,
            explicitSync = true,
        )
    }
}

@Composable
internal fun rememberAddAddressAction(
    onAddressAdded: (SavedAddress) -> Unit,
    draftQueue: MutableState<String?>,
    draftLabel: MutableState<String>,
    citySuggestion: MutableState<AddressSuggestion?>,
    cityInput: MutableState<String>,
    streetSuggestion: MutableState<AddressSuggestion?>,
    streetInput: MutableState<String>,
    buildingSuggestion: MutableState<AddressSuggestion?>,
    buildingInput: MutableState<String>,
): () -> Unit {
    // Does nothing until a queue is chosen, because both the saved queue and its dso come from it.
    return {
        val queue = draftQueue.value
        if (queue != null) {
            // A picked suggestion wins over the typed text
            val added = SavedAddress(
                id = UUID.randomUUID().toString(),
                groupLabel = draftLabel.value,
                city = citySuggestion.value?.value ?: cityInput.value,
                street = streetSuggestion.value?.value ?: streetInput.value,
                building = buildingSuggestion.value?.value ?: buildingInput.value,
                queue = queue,
                dso = AppConstants.dsoForQueue(queue),
                cityKad = citySuggestion.value?.id ?: 0,
                streetKad = streetSuggestion.value?.id ?: 0,
                buildingKad = buildingSuggestion.value?.id ?: 0,
            )
            onAddressAdded(added)
        }
    }
}
