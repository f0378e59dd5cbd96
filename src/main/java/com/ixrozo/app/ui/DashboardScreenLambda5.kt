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

    // The singletons objects reach the receiver lambdas (ComposableSingletons$DashboardScreenKt
    // $lambda_5$1) through this class.
    companion object {
        @JvmField val INSTANCE = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.INSTANCE
        @JvmField val INSTANCE_1 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$1`
        @JvmField val INSTANCE_2 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$2`
        @JvmField val INSTANCE_3 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$3`
        @JvmField val INSTANCE_4 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$4`
        @JvmField val INSTANCE_5 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$5`
        @JvmField val INSTANCE_6 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$6`
        @JvmField val INSTANCE_7 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$7`
        @JvmField val INSTANCE_8 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$8`
        @JvmField val INSTANCE_9 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$9`
        @JvmField val INSTANCE_10 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$10`
        @JvmField val INSTANCE_11 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$11`
        @JvmField val INSTANCE_12 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$12`
        @JvmField val INSTANCE_13 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$13`
        @JvmField val INSTANCE_14 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$14`
        @JvmField val INSTANCE_15 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$15`
        @JvmField val INSTANCE_16 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$16`
        @JvmField val INSTANCE_17 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$17`
        @JvmField val INSTANCE_18 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$18`
        @JvmField val INSTANCE_19 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$19`
        @JvmField val INSTANCE_20 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$20`
        @JvmField val INSTANCE_21 = `ComposableSingletons$DashboardScreenKt$lambda_5$1`.`INSTANCE$21`
    }
}
