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
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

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

object AnchoredGroupPath {
    fun <T> set_impl(composer: Composer, value: T, block: ComposeUiNode.(T) -> Unit) =
        Updater<ComposeUiNode>(composer).set(value, block)

    fun updateChangedFlags(flags: Int): Int = androidx.compose.runtime.updateChangedFlags(flags)

    fun getCurrentCompositeKeyHash(composer: Composer): Int = composer.compoundKeyHash
}

/** R8's outlines: the node's key hash update, and a string joined with a number */
object `Scale$$ExternalSyntheticOutline0` {
    fun m(hash: Int, composer: Composer, value: Int, block: ComposeUiNode.(Int) -> Unit) {
        composer.updateRememberedValue(hash)
        composer.apply(value, block)
    }

    fun m(number: Int, prefix: String): String = prefix + number
}

object Actual_jvmKt {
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

object ThreadMap_jvmKt {
    fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda =
        composableLambda(composer, key, true, block)
}

/** `Arrangement.SpacedAligned(space)` as R8 left it: spacedBy(space.dp) */
fun `Arrangement$SpacedAligned`(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

fun Arrangement.SpacedAligned(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

object `Alignment$Companion` {
    val Start = Alignment.Start
    val Top = Alignment.Top
    val Center = Alignment.Center
    val CenterVertically = Alignment.CenterVertically
    val CenterHorizontally = Alignment.CenterHorizontally
}

object `Modifier$Companion` {
    val `$$INSTANCE`: Modifier = Modifier
}

object `Composer$Companion` {
    val Empty: Any = Composer.Empty
}

object `ComposeUiNode$Companion` {
    val Constructor = ComposeUiNode.Constructor
    val SetMeasurePolicy = ComposeUiNode.SetMeasurePolicy
    val SetResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
    val SetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    val SetModifier = ComposeUiNode.SetModifier
}
