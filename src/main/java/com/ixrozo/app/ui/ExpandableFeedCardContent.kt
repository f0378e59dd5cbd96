@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.ixrozo.app.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.FeedPost

class ExpandableFeedCardContent(
    private val post: FeedPost,
    private val `$changed`: Int,
) : (ComposerImpl?, Int) -> Unit {
    override fun invoke(
        composerImpl: ComposerImpl?,
        `$force`: Int,
    ) {
        val `$composer` = composerImpl
        // This recomposes the card for the same post. The lowest bit of the captured flags is set.
        ExpandableFeedCard(post, `$composer`, updateChangedFlags(`$changed` or 1))
    }
}
