package com.ixrozo.app.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * One shared lambda instance, with the same key and tracking rules as the others.
 */
object ComposableSingletonsWidgetConfigActivityKt {
  @JvmField
  val lambda_1 = ComposableLambdaImpl(
    key = -1132693931,
    block = DashboardScreenLambda5.INSTANCE_21,
    tracked = false
  )
}
