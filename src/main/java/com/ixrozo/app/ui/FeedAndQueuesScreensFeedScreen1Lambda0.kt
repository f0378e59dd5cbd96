package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.ixrozo.app.data.FeedPost

fun LazyListScope.feedScreenContent(
    visibleCount: MutableIntState,
    feedback: HapticFeedback,
    items: List<FeedPost>,
    extra: List<FeedPost>,
    onOpenSubscription: () -> Unit,
    onPrepareExtra: () -> Unit,
    isPremium: Boolean,
) {
    // This item is always added; for premium users it composes nothing.
    item {
        if (!isPremium) PremiumTeaserCard(onOpenSubscription = { feedback.performHapticFeedback(HapticFeedbackType.LongPress); onOpenSubscription() })
    }
    item {
        PremiumFeedBlock(
            posts = extra,
            feedback = feedback,
            onPrepareData = { onPrepareExtra() },
            visibleCount = visibleCount,
        )
    }
    if (items.isEmpty()) {
        item { EmptyFeedCard(visibleCount, isPremium) }
    } else {
        // Each post is its own key, so two equal posts would give duplicate keys, which the lazy
        // list rejects.
        items(items, key = { it }) {
            ExpandableFeedCard(it)
        }
    }
    // The trailing spacer lets the last card scroll clear of the floating bottom bar.
    item { Spacer(modifier = Modifier.height(FloatingBottomNavFloorHeight)) }
}
