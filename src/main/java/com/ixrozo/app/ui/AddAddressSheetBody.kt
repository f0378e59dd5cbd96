/*
 * Renders the body of a bottom sheet that builds a SavedAddress and hands it to onSaved. The
 * address comes either from a city, street and house search or from a queue picked directly. Every
 * piece of form state is a MutableState owned by the caller: this composable reads it during
 * composition and writes it from click and edit handlers, so values persist only as long as the
 * caller keeps those objects. modeState chooses which of the two forms is drawn, and the operator
 * toggle wipes all search, selection and queue state. In address mode each selection unlocks the
 * next field and clears everything below it, picking a house launches YasnoApi.resolveGroup in the
 * supplied scope, and Save stays disabled until a queue is resolved.
 */
package com.ixrozo.app.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.AppConstants
import com.ixrozo.app.data.LocationHelper
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.YasnoApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own: every state parameter is both read and written, so the caller must
 * pass the same state objects on each recomposition. dso goes into the house lookup and into the
 * address saved in address mode, while queue mode derives its own value from the picked queue.
 * testModeEnabled only changes the DTEK queue list. The suggestion lists are only read and emptied
 * here, and nothing in this composable fills them.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.AddAddressSheetContent(
    context: Context,
    scope: CoroutineScope,
    locationPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    dso: Int,
    onSaved: (SavedAddress) -> Unit,
    testModeEnabled: Boolean,
    // Field type: 0 = auto (GPS/address), 1 = queue selection
    modeState: MutableIntState,
    operatorCekState: MutableState<Boolean>,  // false=DTEK, true=CEK
    cityResultsState: MutableState<List<AddressSuggestion>>,
    streetResultsState: MutableState<List<AddressSuggestion>>,
    houseResultsState: MutableState<List<AddressSuggestion>>,
    streetQueryState: MutableState<String>,
    selectedStreetState: MutableState<AddressSuggestion?>,
    houseQueryState: MutableState<String>,
    selectedHouseState: MutableState<AddressSuggestion?>,
    resolvedQueueState: MutableState<String?>,
    lookupErrorState: MutableState<String?>,
    cityQueryState: MutableState<String>,
    selectedCityState: MutableState<AddressSuggestion?>,
    directQueueState: MutableState<String?>,
    labelState: MutableState<String>,
    geoLoadingState: MutableState<Boolean>,
    lookupLoadingState: MutableState<Boolean>,
) {

    // navigationBarsPadding and imePadding come before verticalScroll, so the scrolling viewport
    // itself shrinks above the navigation bar and keyboard, and the lower fields can be scrolled
    // into view. The two padding calls after it pad the scrolled content instead.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp)
            .padding(bottom = 28.dp)
    ) {
            Text(
                "Додати адресу або чергу",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = LocalSvitloColors.current.TextPrimary,
            )
            Spacer(Modifier.height(12.dp))

            // Mode selector: 0 = auto (GPS/address), 1 = queue selection
            var modeIdx by modeState
            // Delegating modeIdx to modeState writes taps straight into the caller's state.
            // Switching modes clears nothing, so city, street, house and picked queue values are
            // still there when the user switches back.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(LocalSvitloColors.current.Bg)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each pair couples the mode index with its tab label. weight(1f) gives both tabs
                // equal width, and the tab whose index equals modeIdx gets the elevated background
                // and primary text colour.
                listOf(0 to "Адреса / GPS", 1 to "Обрати чергу").forEach { (idx, label) ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(9.dp))
                            .background(if (modeIdx == idx) LocalSvitloColors.current.CardElevated else Color.Transparent)
                            .clickable { modeIdx = idx }
                            .padding(vertical = 9.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            label,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (modeIdx == idx)
                                LocalSvitloColors.current.TextPrimary else LocalSvitloColors.current.TextSecondary,
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Operator selector: DTEK vs CEK
            var cekOp by operatorCekState
            // cekOp is delegated to operatorCekState, where false selects the first option and
            // true the second. It decides the queue list in queue mode and is handed to the GPS
            // lookup.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(LocalSvitloColors.current.Bg)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Same two-tab layout as the mode selector, keyed by a Boolean instead of an
                // index.
                listOf(false to "ДТЕК · Дніпро та область", true to "ЦЕК · Павлоград, Жовті Води, Кр. Ріг").forEach { (isCek, label) ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(9.dp))
                            .background(if (cekOp == isCek) LocalSvitloColors.current.CardElevated else Color.Transparent)
                            .clickable {
                                // The reset below runs on every tap, including a tap on the
                                // operator that is already selected, and it leaves the label, mode
                                // and both loading flags alone. A house lookup still in flight
                                // therefore finishes later and clears lookupLoadingState, but its
                                // queue or error is dropped, because selectedHouseState is now
                                // null rather than the suggestion the lookup was started for.
                                cekOp = isCek
                                // Clear all suggestion state when operator changes
                                cityResultsState.value  = emptyList()
                                streetResultsState.value = emptyList()
                                houseResultsState.value = emptyList()
                                streetQueryState.value  = ""
                                selectedStreetState.value = null
                                houseQueryState.value   = ""
                                selectedHouseState.value = null
                                resolvedQueueState.value = null
                                lookupErrorState.value  = null
                                cityQueryState.value    = ""
                                selectedCityState.value = null
                                directQueueState.value  = null
                            }
                            .padding(vertical = 9.dp, horizontal = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The operator labels list several towns, so up to two lines are allowed
                        // in the half-width tab.
                        Text(
                            label,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = if (cekOp == isCek)
                                LocalSvitloColors.current.TextPrimary else LocalSvitloColors.current.TextSecondary,
                            maxLines = 2,
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Optional label chips
            var label by labelState
            // The chips toggle a single value: labelState holds one tag or an empty string, and
            // this sheet has no free-text label field.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Matching ignores case, so a lowercase form of a tag coming from the caller still
                // lights its chip. Example: with label Робота, tapping Робота sets it to empty,
                // while tapping Дача sets it to Дача and unlights Робота.
                listOf("Вдома", "Робота", "Батьки", "Дача", "Гараж").forEach { tag ->
                    val active = label.equals(tag, ignoreCase = true)
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(
                                if (active) LocalSvitloColors.current.Accent.copy(alpha = 0.18f)
                                else LocalSvitloColors.current.CardElevated
                            )
                            .border(
                                1.dp,
                                if (active) LocalSvitloColors.current.Accent.copy(alpha = 0.6f)
                                else LocalSvitloColors.current.Border,
                                RoundedCornerShape(20.dp),
                            )
                            .clickable {
                                // active was computed in this composition, so the tap toggles
                                // against what the user currently sees.
                                label = if (active) "" else tag
                            }
                            .padding(horizontal = 11.dp, vertical = 5.dp)
                            .semantics { selected = active },
                    ) {
                        Text(
                            tag,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            color = if (active) LocalSvitloColors.current.Accent
                                else LocalSvitloColors.current.TextSecondary,
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))

            // Address mode chains the city, street and house fields so each selection enables the
            // next, and adds a GPS shortcut. Queue mode is the else branch below.
            if (modeIdx == 0) {
                // ── Auto mode (GPS / address search) ──────────────────────

                val geoLoading by geoLoadingState
                // The button is disabled whenever geoLoadingState is true, so a second tap cannot
                // launch another lookup while one reports itself as running.
                OutlinedButton(
                    onClick = {
                        if (!LocationHelper.hasLocationPermission(context)) {
                            // Without permission this click only requests it and stops; the
                            // lookup starts from the permission result.
                            locationPermLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                            return@OutlinedButton
                        }
                        scope.launch {
                            // The geo lookup receives the loading and error flags, the three query
                            // texts and selections, the resolved queue and the operator state. It
                            // does not receive the suggestion lists or lookupLoadingState, so it
                            // cannot touch the house-lookup spinner below.
                            runGeoDetection(
                                context, geoLoadingState, lookupErrorState, cityQueryState, selectedCityState, streetQueryState,
                                selectedStreetState, houseQueryState, selectedHouseState, resolvedQueueState, operatorCekState,
                            )
                        }
                    },
                    enabled = !geoLoading,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    border = BorderStroke(1.dp, LocalSvitloColors.current.Accent.copy(alpha = 0.65f)),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 11.dp),
                ) {
                    // While geoLoadingState is true, a spinner and progress text replace the icon
                    // and caption.
                    if (geoLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = LocalSvitloColors.current.Accent,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "Визначаю черговість...",
                            fontSize = 13.sp,
                            color = LocalSvitloColors.current.TextSecondary,
                        )
                    } else {
                        Icon(
                            Icons.Filled.LocationOn,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = LocalSvitloColors.current.Accent,
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            "Використати GPS зараз",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }

                // City field below: any edit nulls the city, street and house selections and the
                // resolved queue. That disables the street and house fields and Save, although the
                // street and house text stays visible. Picking a city suggestion (at most four are
                // shown) fills the field with its name, empties the city list and also blanks the
                // street and house texts.
                Spacer(Modifier.height(10.dp))

                // City
                OutlinedTextField(
                    value = cityQueryState.value,
                    onValueChange = { q ->
                        cityQueryState.value = q
                        selectedCityState.value = null
                        selectedStreetState.value = null
                        selectedHouseState.value = null
                        resolvedQueueState.value = null
                    },
                    label = { Text("Населений пункт") },
                    leadingIcon = {
                        Icon(Icons.Filled.LocationOn, contentDescription = null)
                    },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = themedFieldColors(),
                )

                // City suggestions
                SuggestionDropdown(
                    suggestions = cityResultsState.value.take(4),
                    onSelect = { suggestion ->
                        selectedCityState.value = suggestion
                        cityQueryState.value = suggestion.name
                        cityResultsState.value = emptyList()
                        selectedStreetState.value = null
                        streetQueryState.value = ""
                        selectedHouseState.value = null
                        houseQueryState.value = ""
                        resolvedQueueState.value = null
                    },
                )

                // Street field: enabled only while a city is selected. Typing nulls the street and
                // house selections and the queue. Picking one of at most five suggestions sets the
                // text to its name and blanks the house text. Example: with city and street
                // picked, deleting one letter of the street makes selectedStreet null, and the
                // house field turns disabled.
                Spacer(Modifier.height(8.dp))

                // Street (disabled until city is selected)
                OutlinedTextField(
                    value = streetQueryState.value,
                    onValueChange = { q ->
                        streetQueryState.value = q
                        selectedStreetState.value = null
                        selectedHouseState.value = null
                        resolvedQueueState.value = null
                    },
                    label = { Text("Вулиця") },
                    enabled = selectedCityState.value != null,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = themedFieldColors(),
                )

                // Street suggestions
                SuggestionDropdown(
                    suggestions = streetResultsState.value.take(5),
                    onSelect = { suggestion ->
                        selectedStreetState.value = suggestion
                        streetQueryState.value = suggestion.name
                        streetResultsState.value = emptyList()
                        selectedHouseState.value = null
                        houseQueryState.value = ""
                        resolvedQueueState.value = null
                    },
                )

                // House field: enabled only while a street is selected. Picking one of at most
                // five suggestions is the only step here that starts a queue lookup. Before
                // launching, it clears any earlier queue and error and raises lookupLoadingState.
                Spacer(Modifier.height(8.dp))

                // Building number (disabled until street is selected)
                OutlinedTextField(
                    value = houseQueryState.value,
                    onValueChange = {
                        houseQueryState.value = it
                        selectedHouseState.value = null
                        resolvedQueueState.value = null
                    },
                    label = { Text("Будинок (напр. 1, 44В)") },
                    enabled = selectedStreetState.value != null,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = themedFieldColors(),
                )

                // House suggestions; selecting a house looks up its official queue
                SuggestionDropdown(
                    suggestions = houseResultsState.value.take(5),
                    onSelect = { suggestion ->
                        selectedHouseState.value = suggestion
                        houseQueryState.value = suggestion.name
                        houseResultsState.value = emptyList()
                        resolvedQueueState.value = null
                        lookupErrorState.value = null
                        lookupLoadingState.value = true
                        scope.launch {
                            // The server resolves the queue from the three ids; no group (a blank
                            // answer) reaches lookupErrorState through the same onFailure path. A
                            // late answer for a house no longer selected (the field edited, another
                            // house or operator picked) is dropped.
                            runCatching {
                                // The city and street ids are read when the coroutine runs, not
                                // when the house was tapped, and fall back to 0 if either
                                // selection is null by then. A null or blank group becomes an
                                // IllegalStateException through error, so it lands in onFailure
                                // carrying that message.
                                val result = YasnoApi.resolveGroup(
                                    selectedCityState.value?.id ?: 0, selectedStreetState.value?.id ?: 0, suggestion.id, dso,
                                )?.takeIf { it.isNotBlank() } ?: error("Для цього будинку черги не знайдено. Оберіть чергу самостійно.")
                                // === compares instances, so the answer is kept only if this exact
                                // suggestion object is still the selected house.
                                if (selectedHouseState.value === suggestion) resolvedQueueState.value = result
                            }.onFailure {
                                // A failure without a message falls back to a generic text. The
                                // same identity check drops errors for a house that is no longer
                                // selected.
                                if (selectedHouseState.value === suggestion) lookupErrorState.value = it.message ?: "Помилка визначення черги."
                            }
                            // This runs after both success and failure, whether the answer was
                            // kept or dropped, so the spinner never outlives a finished lookup.
                            lookupLoadingState.value = false
                        }
                    },
                )

                Spacer(Modifier.height(12.dp))

                // Lookup progress, resolved queue or error
                val resolvedQueue = resolvedQueueState.value
                // Only one of three states is shown, in this order: the spinner while
                // lookupLoadingState is true, then the resolved queue, then a non-blank error.
                // Example: after an error, picking another house sets the error to null and
                // loading to true, so the spinner replaces the message until the answer arrives.
                val lookupError = lookupErrorState.value
                if (lookupLoadingState.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = LocalSvitloColors.current.Accent,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "Визначаємо офіційну чергу ДТЕК...",
                            color = LocalSvitloColors.current.TextSecondary,
                            fontSize = 13.sp,
                        )
                    }
                } else if (resolvedQueue != null) {
                    // The green card shows the same resolvedQueueState value that Save stores.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = LocalSvitloColors.current.GreenSoft,
                        border = BorderStroke(1.dp, LocalSvitloColors.current.Green.copy(alpha = 0.45f)),
                    ) {
                        Text(
                            "Черга: $resolvedQueue",
                            modifier = Modifier.padding(12.dp),
                            color = LocalSvitloColors.current.Green,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                } else if (!lookupError.isNullOrBlank()) {
                    Text(
                        lookupError,
                        fontSize = 12.5.sp,
                        color = LocalSvitloColors.current.Amber,
                        lineHeight = 17.sp,
                    )
                }

                // Save is enabled only while a queue is resolved, and onClick checks it again. The
                // SavedAddress arguments are, in order: a random UUID, the trimmed label, the
                // city, street and house names, the queue, dso and the three ids. A null selection
                // falls back to its trimmed query text and to id 0.
                Spacer(Modifier.height(14.dp))

                // Save button
                Button(
                    onClick = {
                        val q = resolvedQueueState.value ?: return@Button
                        onSaved(
                            SavedAddress(
                                java.util.UUID.randomUUID().toString(), label.trim(),
                                selectedCityState.value?.name ?: cityQueryState.value.trim(),
                                selectedStreetState.value?.name ?: streetQueryState.value.trim(),
                                selectedHouseState.value?.name ?: houseQueryState.value.trim(),
                                q, dso, selectedCityState.value?.id ?: 0, selectedStreetState.value?.id ?: 0, selectedHouseState.value?.id ?: 0,
                            ),
                        )
                    },
                    enabled = resolvedQueue != null,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LocalSvitloColors.current.Accent,
                        contentColor = LocalSvitloColors.current.OnAccent,
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 12.dp),
                ) {
                    Text("Зберегти адресу", fontWeight = FontWeight.SemiBold)
                }
            } else {
                // ── Queue picker mode ──────────────────────────────────────
                val queues = if (cekOp == true) AppConstants.CEK_QUEUES
                             else if (testModeEnabled) AppConstants.ALL_DTEK_QUEUES + "Тест-1"
                             else AppConstants.ALL_DTEK_QUEUES
                // direct aliases directQueueState, which the operator toggle clears but a mode
                // switch does not. The list is CEK_QUEUES for the second operator and
                // ALL_DTEK_QUEUES otherwise. An extra test queue is appended only in test mode and
                // only to the DTEK list.
                val direct = directQueueState

                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip counts as selected when its text equals the stored queue. Tapping a
                    // chip stores it, and tapping the selected chip again keeps it, so only the
                    // operator toggle can clear the pick.
                    queues.forEach { queueNum ->
                        val selected = direct.value == queueNum
                        // semantics selected mirrors the highlighted border and background for
                        // accessibility services.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) LocalSvitloColors.current.Accent.copy(alpha = 0.18f) else LocalSvitloColors.current.CardElevated)
                                .border(
                                    1.5.dp,
                                    if (selected) LocalSvitloColors.current.Accent else LocalSvitloColors.current.Border,
                                    RoundedCornerShape(10.dp)
                                )
                                .heightIn(min = 44.dp)
                                .clickable { direct.value = queueNum }
                                .padding(horizontal = 14.dp, vertical = 10.dp)
                                .semantics { this.selected = selected },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = queueNum,
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 14.sp,
                                color = if (selected) LocalSvitloColors.current.Accent else LocalSvitloColors.current.TextPrimary,
                            )
                        }
                    }
                }

                // The queue-mode address leaves the city, street and house empty and passes no
                // ids. Its dso comes from AppConstants.dsoForQueue for the picked queue, not from
                // the dso parameter.
                Spacer(Modifier.height(16.dp))

                // This Save is always enabled. A tap with no queue picked returns early, and the
                // label asks the user to choose. The address built here carries only the queue,
                // the trimmed label and isCek from the current operator.
                Button(
                    onClick = {
                        val q = direct.value ?: return@Button
                        onSaved(
                            SavedAddress(java.util.UUID.randomUUID().toString(), label.trim(), "", "", "", q, AppConstants.dsoForQueue(q)),
                        )
                    },
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LocalSvitloColors.current.Accent,
                        contentColor = LocalSvitloColors.current.OnAccent,
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 12.dp),
                ) {
                    // The caption reads the same state as onClick, so the prompt to choose a queue
                    // shows exactly when a tap would do nothing.
                    val q = direct.value
                    Text(
                        text = if (q == null) "Оберіть чергу"
                               else "Зберегти чергу $q",
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
}
