/*
 * One private constructor stores classId and eight untyped slots. Each public constructor fills
 * those slots in its own order and fixes the kind, and invoke casts them back according to that
 * kind. A value of the other kind's type passed to invoke throws ClassCastException. The delete
 * path keeps the Compose states and storage in step before it touches the bot and the push client,
 * while the suggestion path changes Compose states only.
 */
package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.PushClient
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/**
 * Two callbacks sharing one class: kind 0 deletes a saved address,
 * kind 1 applies a picked address suggestion.
 */
@Suppress("UNCHECKED_CAST")
class AddressDeleteHandler private constructor(
    private val classId: Int,
    private val storageOrOutageLabel: Any?,
    private val contextOrSelectedOutage: Any?,
    private val onDoneOrGroupQuery: Any?,
    private val addressesOrSelectedSuggestion: MutableState<*>,
    private val activeIdOrQuery: MutableState<*>,
    private val settingsOrSuggestions: MutableState<*>,
    private val scopeOrSelectedGroup: Any?,
    private val statusOrSuggestionError: MutableState<*>,
) : (Any?) -> Unit {

    /**
     * Fixes kind 0; statusMessage goes into the last slot and is later used as the bot sync state
     * for pushLocalChangesToBot.
     */
    constructor(
        context: Context,
        addresses: MutableState<List<SavedAddress>>,
        activeAddressId: MutableState<String?>,
        settings: MutableState<AppSettings>,
        statusMessage: MutableState<BotSyncInfo>,
        storage: Storage,
        onDone: () -> Unit,
        scope: CoroutineScope,
    ) : this(0, storage, context, onDone, addresses, activeAddressId, settings, scope, statusMessage)

    /**
     * Fixes kind 1; the eight states land in slots named for the delete path, for example query in
     * activeIdOrQuery, outageLabel in storageOrOutageLabel and groupQuery in onDoneOrGroupQuery.
     */
    constructor(
        selectedSuggestion: MutableState<AddressSuggestion?>,
        query: MutableState<String>,
        suggestions: MutableState<List<AddressSuggestion>>,
        suggestionError: MutableState<String?>,
        outageLabel: MutableState<String>,
        selectedOutageSuggestion: MutableState<AddressSuggestion?>,
        groupQuery: MutableState<String>,
        selectedGroup: MutableState<AddressSuggestion?>,
    ) : this(
        1,
        outageLabel,
        selectedOutageSuggestion,
        groupQuery,
        selectedSuggestion,
        query,
        suggestions,
        selectedGroup,
        suggestionError,
    )

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val target = value as SavedAddress
                val addresses = addressesOrSelectedSuggestion as MutableState<List<SavedAddress>>
                // Filtering by id drops every entry that carries the target's id; if none matches,
                // remaining equals the old list and is still saved and pushed.
                val remaining = addresses.value.filter { it.id != target.id }
                addresses.value = remaining
                val storage = storageOrOutageLabel as Storage
                storage.saveAddresses(remaining)
                val activeAddressId = activeIdOrQuery as MutableState<String?>
                // The deleted address was active: fall back to the first remaining one.
                val newActiveId = if (activeAddressId.value == target.id) {
                    // Example: deleting the active A from [A, B, C] makes B active, deleting B
                    // while A is active keeps A, and deleting the only address stores null in both
                    // the state and storage.
                    remaining.firstOrNull()?.id
                } else {
                    activeAddressId.value
                }
                activeAddressId.value = newActiveId
                storage.setActiveAddressId(newActiveId)
                val settings = settingsOrSuggestions as MutableState<AppSettings>
                val scope = scopeOrSelectedGroup as CoroutineScope
                // The bot gets remaining and the settings as read now, after the address state and
                // storage already reflect the deletion; onDone runs last.
                pushLocalChangesToBot(
                    scope,
                    addresses,
                    settings,
                    statusOrSuggestionError as MutableState<BotSyncInfo>,
                    remaining,
                    settings.value,
                )
                val context = contextOrSelectedOutage as Context
                PushClient.reconnectNow(context)
                sendHeartbeat(scope, storage, context, false)
                (onDoneOrGroupQuery as () -> Unit)()
            }
            else -> {
                // The picked suggestion fills the selected slot and its value becomes the query
                // text. The suggestion list is emptied and the error set to null, while the outage
                // label, outage suggestion, group query and selected group are reset to empty text
                // or null.
                val picked = value as AddressSuggestion
                (addressesOrSelectedSuggestion as MutableState<AddressSuggestion?>).value = picked
                (activeIdOrQuery as MutableState<String>).value = picked.value
                (settingsOrSuggestions as MutableState<List<AddressSuggestion>>).value = emptyList()
                (statusOrSuggestionError as MutableState<Any?>).value = null
                (storageOrOutageLabel as MutableState<String>).value = ""
                (contextOrSelectedOutage as MutableState<Any?>).value = null
                (onDoneOrGroupQuery as MutableState<String>).value = ""
                (scopeOrSelectedGroup as MutableState<Any?>).value = null
            }
        }
    }
}
