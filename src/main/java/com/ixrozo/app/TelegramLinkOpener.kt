package com.ixrozo.app

/** Opens one of the Telegram links, chosen by kind. */
internal class TelegramLinkOpener(
    private val kind: Int,
    private val openUrl: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 2 open the same channel. Any kind outside 0–2 opens the invite link.
        when (kind) {
            0 -> openUrl("https://t.me/example_channel")
            1 -> openUrl("https://t.me/Dneprdtekbot")
            2 -> openUrl("https://t.me/example_channel")
            else -> openUrl("https://t.me/+EXAMPLE_INVITE")
        }
    }
}
