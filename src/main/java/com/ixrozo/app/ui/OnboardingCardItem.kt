/*
 * Wraps one of two cards as a LazyItemScope item body. classId 0 composes OnboardingCard, and any
 * other value composes SupportAndPrivacyCard, with the same two click callbacks passed to each.
 * The body is skipped when the change flags show no change and the composer is skipping.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

// classId picks which card is composed for the list item.
class OnboardingCardItem(
    private val onGeoQuickStart: () -> Unit,
    private val onAddAddressClick: () -> Unit,
    private val classId: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The callbacks are fixed at construction, so a different pair of handlers
                    // needs a new instance.
                    composer.call { OnboardingCard(
                        onGeoQuickStart,
                        onAddAddressClick,
                    ) }
                }
            }

            else -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.call { SupportAndPrivacyCard(
                        onGeoQuickStart,
                        onAddAddressClick,
                    ) }
                }
            }
        }
    }
}
