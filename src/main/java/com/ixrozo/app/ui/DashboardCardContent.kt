/*
 * Holds two callbacks and a flag value and, when invoked with a ComposerImpl, composes one of two
 * dashboard cards chosen by variant.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl


class DashboardCardContent(
    val onAction: Function0<Unit>,
    val onSecondary: Function0<Unit>,
    val changedFlags: Int,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val i = variant
        val impl = composer as ComposerImpl
        changed as Int
        // Variant 0 passes onAction and onSecondary to OnboardingCard as onChooseAddress and
        // onOpenSettings; any other variant passes them to SupportAndPrivacyCard as onOpenPrivacy
        // and onOpenGroups.
        when (i) {
            0 -> {
                // The card's $changed argument is changedFlags with bit 0 set, passed through
                // updateChangedFlags.
                val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
                DashboardParts.OnboardingCard(
                    onChooseAddress = onAction,
                    onOpenSettings = onSecondary,
                    composer = impl,
                    `$changed` = updateChangedFlags,
                )
            }
            else -> {
                val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
                DashboardParts.SupportAndPrivacyCard(
                    onOpenPrivacy = onAction,
                    onOpenGroups = onSecondary,
                    composer = impl,
                    `$changed` = updateChangedFlags,
                )
            }
        }
        return Unit
    }
}
