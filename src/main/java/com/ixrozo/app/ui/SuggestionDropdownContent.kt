/*
 * Keeps the suggestion list, selection callback and change flags of one SuggestionDropdown call,
 * and replays that call with them when the runtime restarts the block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.AddressSuggestion

/**
 * Повторно викликає [SuggestionDropdown] ([suggestions]+[onSelect]) під час перекомпозиції.
 */
internal class SuggestionDropdownContent(
    private val suggestions: List<AddressSuggestion>,
    private val onSelect: (AddressSuggestion) -> Unit,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The force bit 0x1 makes the dropdown run on replay even when the captured list is
        // unchanged.
        SuggestionDropdown(suggestions, onSelect, composer, updateChangedFlags(changedFlags or 0x1))
    }
}
