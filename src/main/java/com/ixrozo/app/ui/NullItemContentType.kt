/*
 * Returns null as the content type for every index, whatever kind holds.
 */
package com.ixrozo.app.ui

import kotlin.jvm.internal.Lambda

/** Content type of a lazy list item: always null. */
class NullItemContentType(
    private val kind: Int,
    private val items: List<*>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return when (kind) {
            0 -> {
                // The lookup's result is dropped, but an index outside items still throws
                // IndexOutOfBoundsException before null is returned.
                items[index]
                null
            }
            1 -> {
                items[index]
                null
            }
            else -> {
                items[index]
                null
            }
        }
    }
}
