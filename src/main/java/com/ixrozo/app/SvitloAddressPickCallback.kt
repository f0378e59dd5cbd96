/*
 * Applies a picked item in one of two ways, chosen by the kind fixed at construction. For kinds 0
 * and 1 the argument is a saved address: it becomes the active address in both UI state and
 * storage, a heartbeat is sent, the live push service is started if the live flag is true, and the
 * caller's callback runs. For any other kind the argument is an address suggestion: it is stored
 * as the picked value, and the suggestion list, selection and query are cleared. The constructor
 * parameters are untyped and reinterpreted per kind, so a caller passing the wrong types gets a
 * ClassCastException.
 */
package com.ixrozo.app

import com.ixrozo.app.data.activeAddressId
import android.content.Context
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.AddressSuggestion
import com.ixrozo.app.data.SavedAddress
import com.ixrozo.app.data.Storage
import com.ixrozo.app.worker.LivePushService
import kotlinx.coroutines.CoroutineScope

/** Saved address pick (kinds 0 and 1) or address suggestion pick (other kinds). */
internal class SvitloAddressPickCallback(
    private val kind: Int,
    private val storageOrSuggestions: Any?,
    private val contextOrSelected: Any?,
    private val onPickedOrQueryState: Any?,
    private val pickedState: MutableState<Any?>,
    private val scopeOrSelectedState: Any?,
    private val liveOrValueState: MutableState<Any?>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        // Kinds 0 and 1 run identical code, so a change to one branch must be copied to the other.
        when (kind) {
                0 -> {
                    val address = p as SavedAddress
                    pickedState.value = address.id
                    val storage = storageOrSuggestions as Storage
                    // The id is written to storage before sendHeartbeat runs, and sendHeartbeat is
                    // handed that same storage.
                    storage.activeAddressId = address.id
                    val context = contextOrSelected as Context
                    sendHeartbeat(scopeOrSelectedState as CoroutineScope, storage, context, false)
                    // The flag is cast to Boolean, so a null or non-Boolean value here throws
                    // instead of being read as false.
                    if (liveOrValueState.value as Boolean) LivePushService.ensureRunning(context)
                    (onPickedOrQueryState as () -> Unit)()
                }
                1 -> {
                    val address = p as SavedAddress
                    pickedState.value = address.id
                    val storage = storageOrSuggestions as Storage
                    storage.activeAddressId = address.id
                    val context = contextOrSelected as Context
                    sendHeartbeat(scopeOrSelectedState as CoroutineScope, storage, context, false)
                    if (liveOrValueState.value as Boolean) LivePushService.ensureRunning(context)
                    (onPickedOrQueryState as () -> Unit)()
                }
                else -> {
                    val s = p as AddressSuggestion
                    // The picked state gets the whole suggestion, while the shared value state
                    // gets only its value text.
                    pickedState.value = s
                    liveOrValueState.value = s.value
                    (storageOrSuggestions as MutableState<List<AddressSuggestion>>).value = emptyList<AddressSuggestion>()
                    (contextOrSelected as MutableState<Any?>).value = null
                    (onPickedOrQueryState as MutableState<String>).value = ""
                    (scopeOrSelectedState as MutableState<Any?>).value = null
                }
            }
    }
}
