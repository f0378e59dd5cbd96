package com.ixrozo.app

import com.ixrozo.app.data.YasnoApi

/** Відв'язує пристрій від бота на сервері; результат не перевіряється. */
internal suspend fun unlinkBotSync(token: String) {
    // No result is read, and exceptions reach the caller.
    YasnoApi.unlinkBotSync(token)
}
