/*
 * Builds the add-address bottom sheet and its suggestion list. AddAddressSheet creates and
 * remembers every piece of form state, then hands all of it to AddAddressSheetContent, which reads
 * and writes it. Three keyed effects keep the city, street and house suggestion lists in step with
 * what is typed, what is selected above and the chosen operator. Each public composable forwards
 * to an overload that takes the composer and change flags explicitly and wraps its body in
 * composer.restartable.
 */
package com.ixrozo.app.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.SavedAddress
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AddressSuggestion

/** The server's suggestions under a search field; nothing while there are none. */
@Composable
fun SuggestionDropdown(suggestions: List<AddressSuggestion>, onSelect: (AddressSuggestion) -> Unit) =
    SuggestionDropdown(suggestions, onSelect, currentComposer, 0)

@JvmName("SuggestionDropdownCompiled")
fun SuggestionDropdown(suggestions: List<AddressSuggestion>, onSelect: (AddressSuggestion) -> Unit, composer: Composer, changed: Int) =
    composer.restartable(-1207486221, { SuggestionDropdownContent(suggestions, onSelect, changed) }) {
        // An empty list emits nothing, so the 4dp gap under the field appears only while
        // suggestions exist.
        if (suggestions.isNotEmpty()) {
            val c = LocalSvitloColors.current
            Surface(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                shape = RoundedCornerShape(12.dp),
                color = c.CardElevated,
                border = BorderStroke(1.dp, c.Border),
            ) {
                Column {
                    // The divider is drawn only before rows after the first, so it separates rows
                    // and never tops the list.
                    suggestions.forEachIndexed { i, s ->
                        if (i > 0) HorizontalDivider(color = c.Border)
                        // clickable comes before padding, so the whole padded row is the touch
                        // area and a tap anywhere selects the suggestion.
                        Text(
                            s.value,
                            Modifier.fillMaxWidth().clickable { onSelect(s) }.padding(horizontal = 14.dp, vertical = 11.dp),
                            color = c.TextPrimary, fontSize = 14.sp,
                        )
                    }
                }
            }
        }
    }

/**
 * The add-address sheet: the form's state, the server searches that follow the typed queries, and
 * geolocation (started at once when [autoStartGeo], after the permission when it is missing).
 */
@Composable
fun AddAddressSheet(autoStartGeo: Boolean, testModeEnabled: Boolean, onDismiss: () -> Unit, onSaved: (SavedAddress) -> Unit) =
    AddAddressSheet(autoStartGeo, testModeEnabled, onDismiss, onSaved, currentComposer, 0)

/** The compiled form; its restart class (AddAddressSheetContent) names the two flags otherwise. */
@JvmName("AddAddressSheetCompiled")
fun AddAddressSheet(
    hasLocationPermission: Boolean,
    hasNotificationPermission: Boolean,
    onDismiss: () -> Unit,
    onResult: (SavedAddress) -> Unit,
    composer: Composer,
    changed: Int,
) = composer.restartable(1413590101, { AddAddressSheetContent(hasLocationPermission, hasNotificationPermission, onDismiss, onResult, changed) }) {
    // The first flag decides whether geolocation starts as soon as the sheet opens.
    val autoStartGeo = hasLocationPermission
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only the mode tab uses rememberSaveable, so it survives activity recreation while every
    // other field below resets to empty.
    val mode = rememberSaveable { mutableIntStateOf(0) }
    val operatorCek = remember { mutableStateOf(false) }
    val cityResults = remember { mutableStateOf(emptyList<AddressSuggestion>()) }
    val streetResults = remember { mutableStateOf(emptyList<AddressSuggestion>()) }
    val houseResults = remember { mutableStateOf(emptyList<AddressSuggestion>()) }
    val cityQuery = remember { mutableStateOf("") }
    val streetQuery = remember { mutableStateOf("") }
    val houseQuery = remember { mutableStateOf("") }
    val selectedCity = remember { mutableStateOf<AddressSuggestion?>(null) }
    val selectedStreet = remember { mutableStateOf<AddressSuggestion?>(null) }
    val selectedHouse = remember { mutableStateOf<AddressSuggestion?>(null) }
    val resolvedQueue = remember { mutableStateOf<String?>(null) }
    val lookupError = remember { mutableStateOf<String?>(null) }
    val directQueue = remember { mutableStateOf<String?>(null) }
    val label = remember { mutableStateOf("") }
    val geoLoading = remember { mutableStateOf(false) }
    val lookupLoading = remember { mutableStateOf(false) }
    // dso is derived from operatorCek on each composition, and it is a key of all three search
    // effects, so switching operator restarts every search.
    val dso = if (operatorCek.value) AppConstants.DSO_CEK else AppConstants.DSO_DTEK
    // One handler serves both launchers. The multi-permission launcher calls it directly, and the
    // single-permission launcher wraps its boolean in a map keyed by fine location.
    val onGeoPermission = GeoPermissionResultHandler(
        scope, context, geoLoading, lookupError, cityQuery, selectedCity, streetQuery, selectedStreet, houseQuery, selectedHouse, resolvedQueue, operatorCek,
    )
    val geoPermissionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), onGeoPermission)
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onGeoPermission(mapOf(Manifest.permission.ACCESS_FINE_LOCATION to granted))
    }
    // The Unit key runs this once per entry into composition. The effect's own scope is passed,
    // and it is cancelled when the sheet leaves the composition.
    LaunchedEffect(Unit) {
        startGeoDetectionIfNeeded(
            this, autoStartGeo, context, geoPermissionsLauncher, geoLoading, lookupError, cityQuery, selectedCity, streetQuery, selectedStreet, houseQuery, selectedHouse, resolvedQueue, operatorCek,
        )
    }
    // A new key value cancels the running search and starts another, so typing quickly keeps only
    // the latest query's search alive.
    LaunchedEffect(cityQuery.value, selectedCity.value, dso) { addAddressCitySearch(selectedCity, cityQuery, cityResults, dso) }
    // Keyed on the city selection as well, so picking or clearing a city restarts the street
    // search.
    LaunchedEffect(streetQuery.value, selectedCity.value, selectedStreet.value, dso) {
        addAddressStreetSearch(selectedCity, selectedStreet, streetQuery, streetResults, dso)
    }
    // Keyed on the street selection, so picking a street restarts the house search.
    LaunchedEffect(houseQuery.value, selectedStreet.value, selectedHouse.value, dso) {
        addAddressHouseSearch(selectedStreet, selectedHouse, houseQuery, houseResults, dso)
    }
    // skipPartiallyExpanded opens the sheet fully at once. Dismissing only calls onDismiss, so the
    // caller must stop showing the sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = LocalSvitloColors.current.Card,
    ) {
        // The single-permission launcher goes to the GPS button, and the second flag is passed in
        // the testModeEnabled position.
        AddAddressSheetContent(
            context, scope, permissionLauncher, dso, onResult, hasNotificationPermission, mode, operatorCek, cityResults,
            streetResults, houseResults, streetQuery, selectedStreet, houseQuery, selectedHouse, resolvedQueue, lookupError,
            cityQuery, selectedCity, directQueue, label, geoLoading, lookupLoading,
        )
    }
}

/** The sheet's text fields in the app's colours. */
@Composable
fun themedFieldColors(): TextFieldColors {
    // Only text, border, label and cursor colours are set. The other field colours keep the
    // Material defaults.
    val c = LocalSvitloColors.current
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = c.TextPrimary,
        unfocusedTextColor = c.TextPrimary,
        focusedBorderColor = c.Accent,
        unfocusedBorderColor = c.Border,
        focusedLabelColor = c.Accent,
        unfocusedLabelColor = c.TextSecondary,
        cursorColor = c.Accent,
    )
}

/** The sheet reads a suggestion's text as its name. */
val AddressSuggestion.name: String get() = value
