package com.ixrozo.app.ui

import com.ixrozo.app.data.PushClient

class DismissPushBannerAction(
    private val kind: Int
) : () -> Any? {
    override operator fun invoke(): Any? {
// Kind 0 returns the default dark palette. Any other kind dismisses the push banner and returns
// Unit.
when (kind) {
0 -> {
            return DarkSvitloPalette
}
else -> {
            PushClient.dismissBanner()
        }
}
        return Unit
    }
}
