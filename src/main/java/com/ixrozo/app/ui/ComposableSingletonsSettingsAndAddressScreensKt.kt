/*
 * Gathers twenty-six shared composable lambda instances, built once when the object is first
 * touched and reused by every caller. Blocks switch between StateUpdateAction and
 * DashboardStaticContent in no fixed pattern, and their suffixes jump around, from INSTANCE_6 to
 * INSTANCE_14 and later back to INSTANCE_7. No block instance used here is also used by a field in
 * the other three objects, so each lambda wraps a block of its own.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Field names restart at lambda_1 in each object, and the enclosing object name keeps them apart.
 */
object ComposableSingletonsSettingsAndAddressScreensKt {
  /**
   * With tracked = false this wrapper does not record the recompose scopes that invoke it, which
   * fits a block that is set here and never replaced.
   */
  @JvmField
  val lambda_1 = ComposableLambdaImpl(
    key = 979202850,
    block = StateUpdateAction.INSTANCE_6,
    tracked = false
  )

  @JvmField
  val lambda_2 = ComposableLambdaImpl(
    key = -1554581088,
    block = StateUpdateAction.INSTANCE_14,
    tracked = false
  )

  @JvmField
  val lambda_3 = ComposableLambdaImpl(
    key = -1856392809,
    block = StateUpdateAction.INSTANCE_16,
    tracked = false
  )

  /**
   * The key is passed as a literal, so each run of this lambda opens a group with that same key.
   */
  @JvmField
  val lambda_4 = ComposableLambdaImpl(
    key = 1739338542,
    block = DashboardStaticContent.INSTANCE_16,
    tracked = false
  )

  @JvmField
  val lambda_5 = ComposableLambdaImpl(
    key = -1230977587,
    block = DashboardStaticContent.INSTANCE_17,
    tracked = false
  )

  @JvmField
  val lambda_6 = ComposableLambdaImpl(
    key = 532254232,
    block = StateUpdateAction.INSTANCE_17,
    tracked = false
  )

  @JvmField
  val lambda_7 = ComposableLambdaImpl(
    key = 1185226869,
    block = StateUpdateAction.INSTANCE_18,
    tracked = false
  )

  @JvmField
  val lambda_8 = ComposableLambdaImpl(
    key = 1729994255,
    block = StateUpdateAction.INSTANCE_19,
    tracked = false
  )

  @JvmField
  val lambda_9 = ComposableLambdaImpl(
    key = 2010897772,
    block = StateUpdateAction.INSTANCE_20,
    tracked = false
  )

  /**
   * From here each class's suffixes climb in order: DashboardStaticContent runs from INSTANCE_7 to
   * INSTANCE_15 and StateUpdateAction from INSTANCE_7 to INSTANCE_15.
   */
  @JvmField
  val lambda_10 = ComposableLambdaImpl(
    key = -451423707,
    block = DashboardStaticContent.INSTANCE_7,
    tracked = false
  )

  @JvmField
  val lambda_11 = ComposableLambdaImpl(
    key = 102778449,
    block = StateUpdateAction.INSTANCE_7,
    tracked = false
  )

  @JvmField
  val lambda_12 = ComposableLambdaImpl(
    key = 1611586387,
    block = StateUpdateAction.INSTANCE_8,
    tracked = false
  )

  @JvmField
  val lambda_13 = ComposableLambdaImpl(
    key = -658026366,
    block = StateUpdateAction.INSTANCE_9,
    tracked = false
  )

  @JvmField
  val lambda_14 = ComposableLambdaImpl(
    key = -1136628897,
    block = StateUpdateAction.INSTANCE_10,
    tracked = false
  )

  @JvmField
  val lambda_15 = ComposableLambdaImpl(
    key = 844027504,
    block = StateUpdateAction.INSTANCE_11,
    tracked = false
  )

  @JvmField
  val lambda_16 = ComposableLambdaImpl(
    key = -1819526453,
    block = DashboardStaticContent.INSTANCE_8,
    tracked = false
  )

  @JvmField
  val lambda_17 = ComposableLambdaImpl(
    key = -1844327014,
    block = DashboardStaticContent.INSTANCE_9,
    tracked = false
  )

  @JvmField
  val lambda_18 = ComposableLambdaImpl(
    key = -681874468,
    block = StateUpdateAction.INSTANCE_12,
    tracked = false
  )

  @JvmField
  val lambda_19 = ComposableLambdaImpl(
    key = 85300397,
    block = StateUpdateAction.INSTANCE_13,
    tracked = false
  )

  @JvmField
  val lambda_20 = ComposableLambdaImpl(
    key = 450017352,
    block = DashboardStaticContent.INSTANCE_10,
    tracked = false
  )

  @JvmField
  val lambda_21 = ComposableLambdaImpl(
    key = -627255977,
    block = DashboardStaticContent.INSTANCE_11,
    tracked = false
  )

  @JvmField
  val lambda_22 = ComposableLambdaImpl(
    key = 460986797,
    block = DashboardStaticContent.INSTANCE_12,
    tracked = false
  )

  @JvmField
  val lambda_23 = ComposableLambdaImpl(
    key = -22407829,
    block = DashboardStaticContent.INSTANCE_13,
    tracked = false
  )

  @JvmField
  val lambda_24 = ComposableLambdaImpl(
    key = -925785692,
    block = DashboardStaticContent.INSTANCE_14,
    tracked = false
  )

  @JvmField
  val lambda_25 = ComposableLambdaImpl(
    key = -1039396187,
    block = DashboardStaticContent.INSTANCE_15,
    tracked = false
  )

  /**
   * StateUpdateAction.INSTANCE_15 closes the object and fills the gap between INSTANCE_14 in
   * lambda_2 and INSTANCE_16 in lambda_3.
   */
  @JvmField
  val lambda_26 = ComposableLambdaImpl(
    key = -771642109,
    block = StateUpdateAction.INSTANCE_15,
    tracked = false
  )
}
