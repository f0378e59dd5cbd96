/*
 * Holds the app's fixed links, supplier codes and queue lists, with helpers that map a queue key
 * to a label or a supplier code. The URL getters derive from SERVER_BASE_URL, which rereads the
 * system property on each access.
 */
package com.ixrozo.app.data

object AppConstants {
    val UPDATE_MANIFEST_URL get() =
        "$SERVER_BASE_URL/version.json"

    val LANDING_URL get() = SERVER_BASE_URL

    /** The one server setting: system property `svitlo.server.url` (e.g. "http://127.0.0.1:8085"), else the app's own address. */
    val SERVER_BASE_URL: String get() = System.getProperty("svitlo.server.url")?.trimEnd('/')?.ifBlank { null } ?: "http://203.0.113.10:8085"

    val RESERVE_SERVER_BASE_URL get() = SERVER_BASE_URL

    const val TELEGRAM_BOT_URL = "https://t.me/example_app_bot"

    const val TELEGRAM_CHANNEL_URL = "https://t.me/example_channel"
    const val TELEGRAM_CHAT_URL = "https://t.me/+exampleChatInvite"

    const val MONOBANK_JAR_URL = "https://send.monobank.ua/jar/EXAMPLEJAR"
    const val PRIVAT_SUPPORT_URL = "https://www.privat24.ua/send/example"

    const val DTEK_BOT_URL = "https://t.me/DTEKDniprovskiElektromerezhiBot"
    const val CEK_BOT_URL = "https://t.me/cek_info"
    const val DTEK_SITE_URL = "https://www.dtek-dnem.com.ua/ua/shutdowns"
    const val CEK_SITE_URL = "https://cek.dp.ua/index.php/cpojivacham/vidkliuchennia.html"

    const val DSO_DTEK = 301
    const val DSO_CEK = 303

    const val CEK_PREFIX = "ЦЕК-"
    const val TEST_QUEUE_KEY = "Тест-1"

    /**
     * Two keys per sub-queue from 1 to 6, twelve in all: ЦЕК-1.1, ЦЕК-1.2 … ЦЕК-6.2.
     */
    val CEK_QUEUES: List<String> = (1..6).flatMap { sub ->
        listOf("${CEK_PREFIX}${sub}.1", "${CEK_PREFIX}${sub}.2")
    }

    /**
     * Eighteen keys, 1.1 through 18.1, each with the suffix .1.
     */
    val ALL_DTEK_QUEUES: List<String> = (1..18).flatMap { q -> listOf("$q.1") }

    val PRESET_LABELS = listOf("Дім", "Робота", "Батьки", "Дача")

    /**
     * Replaces every "ЦЕК-" with "ЦЕК ", so ЦЕК-3.2 becomes ЦЕК 3.2, and other keys pass through
     * unchanged.
     */
    fun queueLabel(queueKey: String): String =
        queueKey.replace("ЦЕК-", "ЦЕК ")

    /**
     * Only the prefix decides: ЦЕК-3.2 gives DSO_CEK, while 5.1 and TEST_QUEUE_KEY give DSO_DTEK.
     */
    fun dsoForQueue(queueKey: String): Int =
        if (queueKey.startsWith(CEK_PREFIX)) DSO_CEK else DSO_DTEK

    val KNOWN_DISTRICTS = listOf(
        "Дніпро",
        "Кам'янське",
        "Кривий Ріг",
        "Павлоград",
        "Самар",
        "Підгородне",
        "Нікополь",
        "Марганець",
        "Жовті Води",
        "Синельникове",
    )
}
