@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PROPERTY_TYPE", "ObjectPropertyName", "FunctionName", "ClassName")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.runtime.ExperimentalComposeApi::class)

package com.ixrozo.app.ui

// The app's compiled-form Compose code calls the runtime and layout through the names R8 gave
// them (merged facades, outlined snippets, companion classes). Each member here does what the
// library member it stands for does.

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode

/** runs a composable lambda on an explicit composer, as compiled code does */
fun Composer.call(content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(this, 1)
}

/** runs a composable lambda that returns a value on an explicit composer */
fun <T> Composer.callFor(content: @Composable () -> T): T {
    @Suppress("UNCHECKED_CAST")
    return (content as Function2<Composer, Int, T>).invoke(this, 1)
}

/** ComposerImpl.end(isNode) is private: the public end of a node or of a replace group */
fun ComposerImpl.end(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()

/** ComposerImpl.currentCompositionLocalScope() is private: the public map of the same locals */
fun ComposerImpl.currentCompositionLocalScope(): CompositionLocalMap = currentCompositionLocalMap

object Updater {
    fun <T> set_impl(composer: Composer, value: T, block: ComposeUiNode.(T) -> Unit) =
        androidx.compose.runtime.Updater<ComposeUiNode>(composer).set(value, block)
}

object RecomposeScopeImplKt {
    fun updateChangedFlags(flags: Int): Int = androidx.compose.runtime.updateChangedFlags(flags)
}

object ComposablesKt {
    fun getCurrentCompositeKeyHash(composer: Composer): Int = composer.compoundKeyHash
}

/** the node's composite key hash: remembered, then set on the node */
object ComposeNodeKeyHash {
    fun set(hash: Int, composer: Composer, value: Int, block: ComposeUiNode.(Int) -> Unit) {
        composer.updateRememberedValue(hash)
        composer.apply(value, block)
    }
}

object ComposedModifierKt {
    fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}

object ColumnKt {
    fun columnMeasurePolicy(vertical: Arrangement.Vertical, horizontal: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
        ColumnMeasurePolicy(vertical, horizontal)
}

object RowKt {
    fun rowMeasurePolicy(horizontal: Arrangement.Horizontal, vertical: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
        RowMeasurePolicy(horizontal, vertical)
}

object BoxKt {
    fun maybeCachedBoxMeasurePolicy(alignment: Alignment, propagateMinConstraints: Boolean): MeasurePolicy =
        androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints)
}

object ComposableLambdaKt {
    fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda =
        composableLambda(composer, key, true, block)
}

/**
 * rememberComposableLambda typed as the content parameter it is handed to: compiled code passes the
 * ComposableLambda (which is every composable function arity) straight to a content slot.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <T> rememberComposableLambda(key: Int, tracked: Boolean, block: Any): T =
    androidx.compose.runtime.internal.rememberComposableLambda(key, tracked, block) as T

/**
 * Invokes a compiled composable lambda with one or two leading arguments. A ComposableLambda is
 * every arity at once, which Kotlin's `as FunctionN` check rejects for N > 2 (it takes the lowest
 * arity it implements), so it is called through its own invoke.
 */
fun invokeCompiled(lambda: Any, p1: Any?, composer: Composer, changed: Int): Any? =
    if (lambda is ComposableLambda) lambda.invoke(p1, composer, changed)
    else @Suppress("UNCHECKED_CAST") (lambda as Function3<Any?, Composer, Int, Any?>).invoke(p1, composer, changed)

fun invokeCompiled(lambda: Any, p1: Any?, p2: Any?, composer: Composer, changed: Int): Any? =
    if (lambda is ComposableLambda) lambda.invoke(p1, p2, composer, changed)
    else @Suppress("UNCHECKED_CAST") (lambda as Function4<Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, composer, changed)
