package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState

// One class serves several state callbacks; classId selects how the state is updated.
class DashboardScreenLambda5(
    val state: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {
    /**
     * Cases 0 to 3 and 7 expect a Boolean state; cases 4 to 6 expect a nullable one.
     */
    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            // The state must hold a non-null Boolean here, or the cast throws.
            1 -> state.value = !(state.value as Boolean)
            2 -> state.value = !(state.value as Boolean)
            3 -> state.value = !(state.value as Boolean)
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = false
            else -> state.value = true
        }
    }
}
