/*
 * Holds ready-built composable lambda instances, each pairing a fixed integer key with a block
 * taken from DashboardStaticContent or StateUpdateAction. Each field is created once, when the
 * object initializes, and is then shared by every reader, so callers get the same instance on
 * every recomposition. The suppressions let the file name ComposableLambdaImpl from the runtime's
 * internal package and use it as the type of public fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

object ComposableSingletonsDashboardScreenKt {
  @JvmField
  val lambda_1 = ComposableLambdaImpl(
    key = -770617231,
    block = DashboardStaticContent.INSTANCE,
    tracked = false
  )

  @JvmField
  val lambda_2 = ComposableLambdaImpl(
    key = -438005023,
    block = DashboardStaticContent.INSTANCE_2,
    tracked = false
  )

  @JvmField
  val lambda_3 = ComposableLambdaImpl(
    key = -786384250,
    block = DashboardStaticContent.INSTANCE_3,
    tracked = false
  )

  @JvmField
  val lambda_4 = ComposableLambdaImpl(
    key = -2144175692,
    block = DashboardStaticContent.INSTANCE_4,
    tracked = false
  )

  @JvmField
  val lambda_5 = ComposableLambdaImpl(
    key = -1986404693,
    block = StateUpdateAction.INSTANCE,
    tracked = false
  )

  @JvmField
  val lambda_6 = ComposableLambdaImpl(
    key = 1391948461,
    block = StateUpdateAction.INSTANCE_2,
    tracked = false
  )

  @JvmField
  val lambda_7 = ComposableLambdaImpl(
    key = -495557735,
    block = StateUpdateAction.INSTANCE_3,
    tracked = false
  )

  @JvmField
  val lambda_8 = ComposableLambdaImpl(
    key = 2130355415,
    block = StateUpdateAction.INSTANCE_4,
    tracked = false
  )

  @JvmField
  val lambda_9 = ComposableLambdaImpl(
    key = 1636039260,
    block = DashboardStaticContent.INSTANCE_5,
    tracked = false
  )

  @JvmField
  val lambda_10 = ComposableLambdaImpl(
    key = -957225105,
    block = StateUpdateAction.INSTANCE_1,
    tracked = false
  )

  /**
   * DashboardStaticContent.INSTANCE_1 comes last, after INSTANCE_2 to INSTANCE_5, so the field
   * numbers do not follow the block suffixes.
   */
  @JvmField
  val lambda_11 = ComposableLambdaImpl(
    key = 374373159,
    block = DashboardStaticContent.INSTANCE_1,
    tracked = false
  )
}
