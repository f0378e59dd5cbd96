/*
 * Composes the HeroStatusCard for one saved address and its live power status when invoked with a
 * ComposerImpl, passing the stored values on unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl

import com.ixrozo.app.data.LivePowerStatus
import com.ixrozo.app.data.SavedAddress


class HeroStatusContent(
    val address: SavedAddress,
    val status: LivePowerStatus,
    val timestamp: Long,
    val flag: Boolean,
    val label: String,
    val onClick: Function0<Unit>,
    val changedFlags: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val impl = composer as ComposerImpl
        changed as Int
        val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        val s = label
        val function = onClick
        // timestamp is passed as lightsRelatedLastCheckedAtMillis, flag as
        // communityAwarenessActive and label as statusLabel; $changed is changedFlags with bit 0
        // set, passed through updateChangedFlags.
        DashboardParts.HeroStatusCard(
            address = address,
            status = status,
            lightsRelatedLastCheckedAtMillis = timestamp,
            communityAwarenessActive = flag,
            statusLabel = s,
            onClick = function,
            composer = impl,
            `$changed` = updateChangedFlags,
        )
        return Unit
    }
}
