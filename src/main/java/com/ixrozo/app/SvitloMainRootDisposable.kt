/*
 * A single DisposableEffectResult whose dispose step is chosen by classId, so one class serves the
 * cleanup of many different effects. lifecycleOwner and observer are untyped and cast inside each
 * case. Callers must therefore pair each classId with objects of the matching types, or dispose
 * throws ClassCastException. The file-level suppression lets the code reach internal Compose
 * members such as transition animation lists and the insets holder's access count.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrozo.app

import android.content.ComponentCallbacks2
import android.content.Context
import android.view.View
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.text.TextAnnotatorScope
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Dispose actions shared by several effects; [classId] selects which one runs. */
class SvitloMainRootDisposable(
    @JvmField val lifecycleOwner: Any,
    @JvmField val classId: Int,
    @JvmField val observer: Any?,
) : DisposableEffectResult {

    override fun dispose() {
        // Any classId outside 0 through 8, including negative values, takes the else branch, which
        // unregisters component callbacks exactly as case 9 does.
        when (classId) {
            0 ->
                (lifecycleOwner as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleEventObserver)

            // Cases 1, 2 and 4 remove the object from the owning transition's internal list, so
            // the transition stops tracking it after the effect leaves composition.
            1 ->
                (lifecycleOwner as InfiniteTransition)._animations.remove(
                    observer as InfiniteTransition.TransitionAnimationState<*, *>
                )

            2 -> {
                @Suppress("UNCHECKED_CAST")
                (lifecycleOwner as Transition<Any?>)._transitions.remove(observer as Transition<*>)
            }

            3 -> {
                @Suppress("UNCHECKED_CAST")
                val transition = lifecycleOwner as Transition<Any?>
                @Suppress("UNCHECKED_CAST")
                val deferred = observer as Transition<Any?>.DeferredAnimation<*, *>
                // A deferred animation whose data was never created has nothing registered, so the
                // null check skips the removal.
                deferred.data?.let { transition._animations.remove(it.animation) }
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                (lifecycleOwner as Transition<Any?>)._animations.remove(
                    observer as Transition<Any?>.TransitionAnimationState<*, *>
                )
            }

            5 -> {
                val holder = lifecycleOwner as WindowInsetsHolder
                // Reference counting: every dispose decrements first, and listeners are detached
                // only when the count reaches zero. For example, going from 2 to 1 keeps the
                // listeners, while going from 1 to 0 clears them from the view.
                if (--holder.accessCount == 0) {
                    val view = observer as View
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    view.removeOnAttachStateChangeListener(holder.insetsListener)
                }
            }

            // Unlike the other cases, this one adds rather than removes, recording the key as
            // previously composed when its content is disposed.
            6 -> {
                @Suppress("UNCHECKED_CAST")
                ((lifecycleOwner as LazySaveableStateHolder).previouslyComposedKeys as MutableSet<Any?>).add(observer)
            }

            7 -> {
                @Suppress("UNCHECKED_CAST")
                val interactionsState = lifecycleOwner as MutableState<PressInteraction.Press?>
                // An in-flight press gets a Cancel emitted for it, then the state is cleared. A
                // null interaction source skips the emit but still clears the state.
                interactionsState.value?.let { lastPress ->
                    (observer as MutableInteractionSourceImpl?)?.tryEmit(PressInteraction.Cancel(lastPress))
                    interactionsState.value = null
                }
            }

            8 -> {
                // Removal is by equality, so this must be the same lambda instance that was added
                // to the annotators.
                @Suppress("UNCHECKED_CAST")
                (lifecycleOwner as TextLinkScope).annotators.remove(observer as TextAnnotatorScope.() -> Unit)
            }

            9 -> {
                val callbacks = observer as ComponentCallbacks2
                // Unregistration goes through the application context, so the callbacks must have
                // been registered there too for this removal to match.
                val appContext = (lifecycleOwner as Context).applicationContext
                appContext.unregisterComponentCallbacks(callbacks)
            }

            else -> {
                val callbacks = observer as ComponentCallbacks2
                val appContext = (lifecycleOwner as Context).applicationContext
                appContext.unregisterComponentCallbacks(callbacks)
            }
        }
    }
}
