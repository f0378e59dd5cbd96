/*
 * Invoked with an address and a new label, it rebuilds the list and writes it to the Compose state
 * and to storage. It then pushes that list to the bot with the current settings and calls onDone
 * last.
 */
package com.ixrozo.app

import com.ixrozo.app.data.BotSyncInfo
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AppSettings
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import kotlinx.coroutines.CoroutineScope

/** Renames a saved address, stores the list and pushes the change to the bot. */
class AddressRenameHandler(
    private val storage: Storage,
    private val onDone: () -> Unit,
    private val addresses: MutableState<List<SavedAddress>>,
    private val settings: MutableState<AppSettings>,
    private val scope: CoroutineScope,
    private val statusMessage: MutableState<BotSyncInfo>,
) : (SavedAddress, String) -> Unit {

    override fun invoke(target: SavedAddress, newLabel: String) {
        // Matching is by id, so every entry with the target's id gets the new label and all others
        // keep their instance; an unknown id leaves the list unchanged, but it is still saved and
        // pushed.
        val updated = addresses.value.map { if (it.id == target.id) it.copy(label = newLabel) else it }
        addresses.value = updated
        storage.saveAddresses(updated)
        pushLocalChangesToBot(scope, addresses, settings, statusMessage, updated, settings.value)
        onDone()
    }
}
