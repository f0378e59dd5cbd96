package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.SavedAddress

/**
 * Колбек введеного тексту: варіант 0 зберігає адресу з новою назвою й скидає стан діалогу,
 * варіант 1 записує текст у стан і скидає два інші стани.
 */
internal class AddressLabelHandler private constructor(
    private val kind: Int,
    private val callbackOrState: Any?,
    private val addressOrState: Any?,
    private val resultState: MutableState<*>,
) : (String) -> Unit {
    /** Мітка: зберегти адресу з введеною назвою. */
    constructor(
        onSave: (SavedAddress, String) -> Unit,
        address: SavedAddress,
        state: MutableState<SavedAddress?>,
    ) : this(0, onSave, address, state)

    /** Записати текст у [state] і скинути [state1] та [state2]. */
    constructor(
        state: MutableState<String?>,
        state1: MutableState<*>,
        state2: MutableState<*>,
    ) : this(1, state1, state2, state)

    /**
     * Kind 0 runs the save callback before clearing the dialog state, so if the callback throws,
     * that state stays set. The text is passed exactly as entered, empty included.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(text: String) {
        // For kind 1, the constructor's state becomes resultState and receives the text first.
        // Then state1 and state2 are cleared to null.
        when (kind) {
            0 -> {
                (callbackOrState as (SavedAddress, String) -> Unit)(
                    addressOrState as SavedAddress,
                    text,
                )
                (resultState as MutableState<SavedAddress?>).value = null
            }
            else -> {
                (resultState as MutableState<String?>).value = text
                (callbackOrState as MutableState<Any?>).value = null
                (addressOrState as MutableState<Any?>).value = null
            }
        }
    }
}
