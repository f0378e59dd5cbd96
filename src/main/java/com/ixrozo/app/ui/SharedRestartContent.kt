// updateChangedFlags is published by the Compose runtime for generated restart code only.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.ixrozo.app.data.FeedPost

// The fields are shared by several call sites; classId tells which composable they belong to.
class SharedRestartContent : Function2<Composer, Int, Unit> {
    /**
     * Fixed at construction. invoke uses it to choose the composable and how every other field is
     * cast.
     */
    val classId: Int
    /**
     * Holds the title, the placard text or the onBack callback, depending on which constructor
     * ran.
     */
    val extra: Any?
    val payload: Any?
    val selected: Boolean
    /**
     * Typed as plain Function so it can hold either a no-argument callback or the Boolean callback
     * that SettingSwitchRow takes.
     */
    val onClick: Function<*>
    val changed: Int

    /**
     * The classId given here is stored as is. classId 2 leads to WidgetStyleRow, and any value
     * other than 0, 1 or 2 leads to SettingSwitchRow, whose onClick must take a Boolean.
     */
    constructor(title: String, subtitle: String, selected: Boolean, onClick: Function<*>, changed: Int, classId: Int) {
        this.classId = classId
        this.extra = title
        this.payload = subtitle
        this.selected = selected
        this.onClick = onClick
        this.changed = changed
    }

    /**
     * For the feed screen, selected carries isLoading and onClick carries onRefresh.
     */
    constructor(posts: List<FeedPost>, isLoading: Boolean, onRefresh: Function0<Unit>, onBack: Function0<Unit>, changed: Int) {
        this.classId = 1
        this.payload = posts
        this.selected = isLoading
        this.onClick = onRefresh
        this.extra = onBack
        this.changed = changed
    }

    constructor(selected: Boolean, post: FeedPost?, text: String, onClick: Function0<Unit>, changed: Int) {
        this.classId = 0
        this.selected = selected
        this.payload = post
        this.extra = text
        this.onClick = onClick
        this.changed = changed
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, force: Int) {
        // The casts run only here, so a field of the wrong type surfaces as ClassCastException at
        // composition rather than at construction. Every branch passes changed with bit 0 set.
        when (classId) {
            0 -> CompactEmergencyPlacard(selected, payload as FeedPost?, extra as String, onClick as Function0<Unit>, composer, updateChangedFlags(changed or 1))
            1 -> FeedScreen(payload as List<FeedPost>, selected, onClick as Function0<Unit>, extra as Function0<Unit>, composer, updateChangedFlags(changed or 1))
            2 -> WidgetStyleRow(extra as String, payload as String, selected, onClick as Function0<Unit>, composer, updateChangedFlags(changed or 1))
            else -> SettingSwitchRow(extra as String, payload as String, selected, onClick as Function1<Boolean, Unit>, composer, updateChangedFlags(changed or 1))
        }
    }
}
