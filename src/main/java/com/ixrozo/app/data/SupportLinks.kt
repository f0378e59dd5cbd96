/*
 * Holds two support link URLs, each with a default used when no value is passed.
 */
package com.ixrozo.app.data

data class SupportLinks(
    val monobankUrl: String = "https://send.monobank.ua/jar/EXAMPLEJAR",
    val privatUrl: String = "https://www.privat24.ua/send/example",
)
