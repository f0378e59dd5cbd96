/*
 * Bundles nine state updates behind one no-argument callback whose classId fixes the write.
 * classIds 0 and 7 set false, 1 to 3 flip a Boolean, 4 to 6 set null, and any other value sets
 * true. The companion exposes the DashboardScopedContent singletons under new names.
 */
package com.ixrozo.app.ui

import androidx.compose.runtime.MutableState

// One class serves several state callbacks; classId selects how the state is updated.
class StateUpdateAction(
    val state: MutableState<Any?>,
    val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            // Flipping needs a Boolean already in the state. A null value makes the cast throw
            // instead of toggling, so the state must start as true or false.
            1 -> state.value = !(state.value as Boolean)
            2 -> state.value = !(state.value as Boolean)
            3 -> state.value = !(state.value as Boolean)
            // The constant writes give the same result however often they run, while two calls of
            // a flip branch restore the starting value.
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = null
            7 -> state.value = false
            else -> state.value = true
        }
    }

    // The singletons objects reach the receiver lambdas (DashboardScopedContent) through this class.
    companion object {
        @JvmField val INSTANCE = DashboardScopedContent.INSTANCE
        @JvmField val INSTANCE_1 = DashboardScopedContent.`INSTANCE$1`
        @JvmField val INSTANCE_2 = DashboardScopedContent.`INSTANCE$2`
        @JvmField val INSTANCE_3 = DashboardScopedContent.`INSTANCE$3`
        @JvmField val INSTANCE_4 = DashboardScopedContent.`INSTANCE$4`
        @JvmField val INSTANCE_5 = DashboardScopedContent.`INSTANCE$5`
        @JvmField val INSTANCE_6 = DashboardScopedContent.`INSTANCE$6`
        @JvmField val INSTANCE_7 = DashboardScopedContent.`INSTANCE$7`
        @JvmField val INSTANCE_8 = DashboardScopedContent.`INSTANCE$8`
        @JvmField val INSTANCE_9 = DashboardScopedContent.`INSTANCE$9`
        @JvmField val INSTANCE_10 = DashboardScopedContent.`INSTANCE$10`
        @JvmField val INSTANCE_11 = DashboardScopedContent.`INSTANCE$11`
        @JvmField val INSTANCE_12 = DashboardScopedContent.`INSTANCE$12`
        @JvmField val INSTANCE_13 = DashboardScopedContent.`INSTANCE$13`
        @JvmField val INSTANCE_14 = DashboardScopedContent.`INSTANCE$14`
        @JvmField val INSTANCE_15 = DashboardScopedContent.`INSTANCE$15`
        @JvmField val INSTANCE_16 = DashboardScopedContent.`INSTANCE$16`
        @JvmField val INSTANCE_17 = DashboardScopedContent.`INSTANCE$17`
        @JvmField val INSTANCE_18 = DashboardScopedContent.`INSTANCE$18`
        @JvmField val INSTANCE_19 = DashboardScopedContent.`INSTANCE$19`
        @JvmField val INSTANCE_20 = DashboardScopedContent.`INSTANCE$20`
        @JvmField val INSTANCE_21 = DashboardScopedContent.`INSTANCE$21`
    }
}
