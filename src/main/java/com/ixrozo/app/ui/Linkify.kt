package com.ixrozo.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink

// Bare http(s) links; whitespace, angle brackets, quotes and ')' end a match.
val URL_RE = Regex("https?://[^\\s<>\"')]+")

fun firstUrl(text: String): String? =
    URL_RE.find(text)?.value?.trimEnd(',', '.', ')')

fun linkify(text: String, color: Color): AnnotatedString = buildAnnotatedString {
    // Index of the first character of text that has not been appended yet.
    var last = 0
    URL_RE.findAll(text).forEach { m ->
        if (m.range.first > last) append(text.substring(last, m.range.first))
        val url = m.value.trimEnd(',', '.', ')')
        withLink(
            LinkAnnotation.Url(
                url,
                TextLinkStyles(SpanStyle(color, textDecoration = TextDecoration.Underline)),
            )
        ) { append(url) }
        // Trailing punctuation trimmed off the link stays in the text as plain characters.
        last = m.range.first + url.length
    }
    // Appends the text after the last link. Nothing is added when the text ends with a link or is
    // empty.
    if (last < text.length) append(text.substring(last))
}
