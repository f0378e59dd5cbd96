package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import com.ixrozo.app.data.FeedPost

/**
 * Feed header. With [kind] 0 it lays out a flow row; any other [kind] draws the
 * filter pills and the channel button inside that row.
 */
class FeedScreenFilterRow(
    private val posts: List<FeedPost>,
    private val haptic: HapticFeedback,
    private val onOpenChannel: () -> Unit,
    private val filterMode: MutableIntState,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // p2 must be a Composer and p3 a number carrying the change flags, or a ClassCastException
        // is thrown. p1 is never read.
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        when (kind) {
            0 -> {
                // Skips only when the masked flags equal 16 and the composer allows skipping;
                // otherwise the row is emitted again.
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The row content is a second instance of this class with kind 1, held by
                    // rememberComposableLambda under a fixed key.
                    FlowRow(
                        Modifier.fillMaxWidth(),
                        Arrangement.spacedBy(8.dp),
                        Arrangement.spacedBy(8.dp),
                        0,
                        0,
                        null,
                        rememberComposableLambda(
                            1006048469,
                            true,
                            FeedScreenFilterRow(posts, haptic, onOpenChannel, filterMode, 1),
                            composer,
                        ),
                        composer,
                        1573302,
                        56,
                    )
                }
                return Unit
            }
            else -> {
                if ((changed and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // Counts are recomputed on every run; 12 posts with 3 emergencies give "Усі (12)"
                // and "Екстрені (3)".
                val pillLabelAll = "Усі (${posts.size})"
                val pillLabelEmerg = "Екстрені (${posts.count { it.isEmergency }})"
                val selectedAll = filterMode.intValue == 0
                // Each pill's click handler is cached in its own group and rebuilt only when the
                // haptic instance changes or the slot is empty.
                composer.startReplaceGroup(1336001574)
                val hapticChanged = composer.changedInstance(haptic)
                var value = composer.rememberedValue()
                if (hapticChanged || value == Composer.Empty) {
                    // Mode 0 selects all posts and mode 1 emergencies; both selected flags read
                    // this same state.
                    value = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        filterMode.intValue = 0
                    }
                    composer.updateRememberedValue(value)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                FilterPill(pillLabelAll, selectedAll, value as () -> Unit, composer, 0)
                val selectedEmerg = filterMode.intValue == 1
                composer.startReplaceGroup(1336009478)
                val hapticChanged2 = composer.changedInstance(haptic)
                var value2 = composer.rememberedValue()
                if (hapticChanged2 || value2 == Composer.Empty) {
                    value2 = {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        filterMode.intValue = 1
                    }
                    composer.updateRememberedValue(value2)
                }
                composer.endReplaceGroup()
                @Suppress("UNCHECKED_CAST")
                FilterPill(pillLabelEmerg, selectedEmerg, value2 as () -> Unit, composer, 0)
                val shape = RoundedCornerShape(10.dp)
                // Reading LocalSvitloColors ties this content to that local, so a new palette
                // recomposes it.
                val color = composer.consume(LocalSvitloColors).Card
                val border = BorderStroke(
                    1.dp,
                    composer.consume(LocalSvitloColors).Accent.copy(alpha = 0.45f),
                )
                Surface(
                    onOpenChannel,
                    Modifier,
                    false,
                    shape,
                    color,
                    Color.Unspecified,
                    0.dp,
                    0.dp,
                    border,
                    null,
                    ComposableSingletonsFeedAndQueuesScreensKt.lambda_1,
                    composer,
                    0,
                    742,
                )
                return Unit
            }
        }
    }
}
