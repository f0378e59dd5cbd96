@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "ClassName", "ObjectPropertyName", "UNCHECKED_CAST")

package com.ixrozo.app.ui

// The pieces of LazyGridScope.items(list, key) that compiled code builds by hand: the key by
// index (outlined by R8 into Latch's owner), the default one-cell span, and the interval holding a
// compiled item lambda.

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.runtime.internal.ComposableLambda

/** `items(list, key)`'s key for an index: the caller's key of that element */
class `Latch$await$2$2`(
    private val key: Function1<*, *>,
    @Suppress("unused") private val variant: Int,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = (key as (Any?) -> Any).invoke(items[index])
}

/** the default span of a grid item: one cell */
object `LazyGridState$Companion$Saver$1` {
    @JvmField val `INSTANCE$1`: LazyGridItemSpanScope.(Int) -> GridItemSpan = { GridItemSpan(1) }
}

/** a grid interval whose item content is a compiled ComposableLambda (every arity, so not cast by Kotlin) */
fun LazyGridInterval(key: ((Int) -> Any)?, span: LazyGridItemSpanScope.(Int) -> GridItemSpan, type: (Int) -> Any?, item: ComposableLambda): LazyGridInterval =
    LazyGridInterval(key, span, type, item.erased())

private fun <T> Any.erased(): T = this as T
