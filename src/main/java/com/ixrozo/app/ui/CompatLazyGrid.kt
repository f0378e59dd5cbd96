@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "ClassName", "ObjectPropertyName", "UNCHECKED_CAST")

package com.ixrozo.app.ui

// LazyGridScope.items(list, key) as compiled code builds it by hand: the interval holding a
// compiled item lambda (its key, span and content lambdas are in FeedAndQueuesGridNames.kt).

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.runtime.internal.ComposableLambda

/** a grid interval whose item content is a compiled ComposableLambda (every arity, so not cast by Kotlin) */
fun LazyGridInterval(key: ((Int) -> Any)?, span: LazyGridItemSpanScope.(Int) -> GridItemSpan, type: (Int) -> Any?, item: ComposableLambda): LazyGridInterval =
    LazyGridInterval(key, span, type, item.erased())

private fun <T> Any.erased(): T = this as T
