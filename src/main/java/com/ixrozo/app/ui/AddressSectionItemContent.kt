/*
 * Renders the saved-address section of a lazy list as a titled card whose body is an
 * AddressListContent built from this object's constructor values. Compose calls invoke with the
 * item scope, the composer and a change mask. The address list, active id, rename state and
 * callbacks are handed on untouched, so selecting, notify toggling, deleting, renaming, adding and
 * queue checks all happen in AddressListContent.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.SavedAddress

/**
 * Lazy-list item that draws the address card. All address state and callbacks go unchanged to
 * AddressListContent.
 */
class AddressSectionItemContent(
    private val addresses: List<SavedAddress>,
    private val activeAddressId: String?,
    private val onSelectAddress: (String) -> Unit,
    private val onToggleAddressNotify: (String) -> Unit,
    private val onDeleteAddress: (SavedAddress) -> Unit,
    private val renamingTargetState: MutableState<SavedAddress?>,
    private val onAddAddressClick: () -> Unit,
    private val onVerifyQueuesNow: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The LazyItemScope parameter goes unused, so the card depends only on the constructor values
     * and the composer.
     */
    override fun invoke(
        it: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // The card is drawn unless the change mask masked with 0x11 equals 0x10 and the composer
        // is skipping. In that case skipToGroupEnd keeps the earlier output. The title counts the
        // addresses, so three saved entries show (3).
        if (changed and 0x11 != 0x10 || !composer.skipping) SectionCard(
            title = "Мої адреси (${addresses.size})",
            content = rememberComposableLambda(
                -888941344,
                AddressListContent(addresses,
                    activeAddressId,
                    onSelectAddress,
                    onToggleAddressNotify,
                    onDeleteAddress,
                    renamingTargetState,
                    onAddAddressClick,
                    onVerifyQueuesNow
                ), composer
            ),
            composer = composer,
            changed = 48,
        ) else composer.skipToGroupEnd()
    }
}
