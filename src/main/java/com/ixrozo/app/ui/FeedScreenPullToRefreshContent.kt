/*
 * Supplies the body of a box-scoped composable that lays out a full-size lazy column of feed
 * content below the status bar. On each call it either skips, when the composer allows, or reuses
 * a remembered FeedListContent builder. That builder is rebuilt only when the refresh flag, the
 * haptics, a callback or a post list changes, and it is passed to the column as its content.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import com.ixrozo.app.data.FeedPost

class FeedScreenPullToRefreshContent(
    private val filterMode: MutableIntState,
    private val haptic: HapticFeedback,
    private val posts: List<FeedPost>,
    private val filtered: List<FeedPost>,
    private val onRefresh: () -> Unit,
    private val onOpenChannel: () -> Unit,
    private val isRefreshing: Boolean,
) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        // When these changed flags and a skipping composer allow it, recomposition jumps to the
        // group end and emits nothing.
        if ((changed and 17) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        val modifier = Modifier.fillMaxSize().statusBarsPadding()
        // The bottom padding is 114 dp against 14 dp at the top, so the last items can scroll well
        // above the bottom edge.
        val contentPadding = PaddingValues(16.dp, 14.dp, 16.dp, 114.dp)
        val verticalArrangement = Arrangement.spacedBy(11.dp)
        composer.startReplaceGroup(-992694684)
        // Each input is compared with its last value, and a single change marks the remembered
        // builder as invalid. filterMode is not compared, so on its own it never forces a rebuild.
        val invalid = composer.changed(isRefreshing)
            .or(composer.changedInstance(haptic))
            .or(composer.changed(onRefresh))
            .or(composer.changedInstance(posts))
            .or(composer.changed(onOpenChannel))
            .or(composer.changedInstance(filtered))
        var value = composer.rememberedValue()
        // On the first composition the slot holds Composer.Empty, so the builder is always created
        // once.
        if (invalid || value == Composer.Empty) {
            value = FeedListContent(
                filterMode,
                haptic,
                filtered,
                posts,
                onRefresh,
                onOpenChannel,
                isRefreshing,
            )
            composer.updateRememberedValue(value)
        }
        composer.endReplaceGroup()
        // The remembered value is cast back to the list-scope lambda type that LazyColumn takes as
        // its content.
        @Suppress("UNCHECKED_CAST")
        LazyColumn(
            modifier,
            null,
            contentPadding,
            false,
            verticalArrangement,
            null,
            null,
            false,
            value as (LazyListScope) -> Unit,
            composer,
            24576,
            234,
        )
        return
    }
}
