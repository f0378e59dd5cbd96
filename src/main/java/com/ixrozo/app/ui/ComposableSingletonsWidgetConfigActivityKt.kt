/*
 * Its only field is a shared composable lambda wrapping StateUpdateAction.INSTANCE_21, built once
 * when the object initializes and not tracked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

object ComposableSingletonsWidgetConfigActivityKt {
  @JvmField
  val lambda_1 = ComposableLambdaImpl(
    key = -1132693931,
    block = StateUpdateAction.INSTANCE_21,
    tracked = false
  )
}
