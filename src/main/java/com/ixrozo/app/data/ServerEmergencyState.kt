package com.ixrozo.app.data

/**
 * Поточний знімок серверного стану екстрених відключень.
 *
 *  - global=true            -> екстрені відключення для всіх черг, крім "ЦЕК-*".
 *  - groupsUntil[queue]>now -> конкретна черга в екстренці до цього unix-часу (секунди).
 *  - attentionText          -> текст попередження (може бути порожнім).
 */
data class ServerEmergencyState(
    val global: Boolean = false,
    val attentionText: String = "",
    val groupsUntil: Map<String, Long> = emptyMap(),
) {
    /** Чи зараз ця черга в екстренці (global -> усі, крім "ЦЕК-*"; інакше за groupsUntil). */
    fun isQueueInEmergency(queue: String?): Boolean =
        if (global) queue?.startsWith("ЦЕК-") != true
        else if (queue.isNullOrBlank()) false
        else (groupsUntil[queue] ?: 0L) > (System.currentTimeMillis() / 1000)
}
