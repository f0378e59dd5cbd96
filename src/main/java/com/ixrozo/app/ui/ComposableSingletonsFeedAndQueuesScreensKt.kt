/*
 * Keeps two shared composable lambda instances, one wrapping a DashboardStaticContent block and
 * one a StateUpdateAction block, each built once when the object initializes and with tracking
 * off.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

object ComposableSingletonsFeedAndQueuesScreensKt {
  @JvmField
  val lambda_1 = ComposableLambdaImpl(
    key = -842320150,
    block = DashboardStaticContent.INSTANCE_6,
    tracked = false
  )

  @JvmField
  val lambda_2 = ComposableLambdaImpl(
    key = 996442041,
    block = StateUpdateAction.INSTANCE_5,
    tracked = false
  )
}
