package com.ixrozo.app

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

/**
 * Small lambdas R8 gathered in one class; classId picks the body: 3 the cross-fade of the day
 * card's format switch (an AnimatedContent transitionSpec), 8 a lazy item's key (the item itself).
 */
class CrossFadeOrIdentityKey(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (classId) {
        3 -> with(arg as AnimatedContentTransitionScope<*>) { fadeIn(tween(220)) togetherWith fadeOut(tween(150)) }
        else -> arg
    }
}
