/*
 * Input callback that casts each value by classId and stores it in shared state, applying a length
 * rule to text.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState

internal class FieldInputAction(
    private val classId: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (classId) {
            0 -> {
                val value = o as Int
                state.value = value
            }
            1 -> {
                val value = o as Int
                state.value = value
            }
            2 -> {
                val value = o as String
                // Text longer than 28 characters is ignored, so the previous value stays.
                if (value.length <= 28) state.value = value
            }
            else -> {
                val value = o as String
                // Length is checked before non-digits are removed, so "12-34" is stored as "1234".
                if (value.length <= 10) state.value = value.filter { it.isDigit() }
            }
        }
    }
}
