/*
 * Creates callbacks that open a donation URL or submit trimmed text; each reads the state value at
 * call time.
 */
package com.ixrozo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixrozo.app.data.SupportLinks

internal fun rememberDonateLink(onUrl: (String) -> Unit, supportLinks: MutableState<SupportLinks>): () -> Unit {
    return {
        onUrl(supportLinks.value.monobankUrl)
    }
}

internal fun rememberPrivatDonateLink(onUrl: (String) -> Unit, supportLinks: MutableState<SupportLinks>): () -> Unit {
    return {
        onUrl(supportLinks.value.privatUrl)
    }
}

@Composable
internal fun rememberTrimmedTextAction(onSubmit: (String) -> Unit, text: MutableState<String>): () -> Unit {
    return {
        // Surrounding whitespace is dropped, so "  abc " submits "abc".
        onSubmit(text.value.trim())
    }
}
