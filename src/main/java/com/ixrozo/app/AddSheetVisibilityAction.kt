/*
 * Sets two boolean Compose states to a pair of values picked by classId; setFlag writes the first
 * state before the second.
 */
package com.ixrozo.app

import androidx.compose.runtime.MutableState

// Click handlers that switch the two boolean states of SvitloMainRoot.
internal class AddSheetVisibilityAction(
    private val firstState: MutableState<Boolean>,
    private val secondState: MutableState<Boolean>,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Kinds 1 and 2 give the same result (first off, second on), 0 turns both off, and any
        // other classId turns both on.
        when (classId) {
            2 -> setFlag(firstState, false).also { setFlag(secondState, true) }
            1 -> setFlag(firstState, false).also { setFlag(secondState, true) }
            0 -> setFlag(firstState, false).also { setFlag(secondState, false) }
            else -> setFlag(firstState, true).also { setFlag(secondState, true) }
        }
    }
}
