package com.ixrozo.app.data

/**
 * stateHash, preEmergency and support have defaults, so a payload can be built without them.
 */
data class ServerStatePayload(
    val schedules: Map<String, QueueSchedule>,
    val emergency: ServerEmergencyState,
    val feed: List<FeedPost>,
    val updatedAtMs: Long,
    val stateHash: String = "",
    /** Опційне — може бути відсутнім (null). */
    val preEmergency: PreEmergencyState? = null,
    /** Посилання для підтримки проєкту. */
    val support: SupportLinks = SupportLinks(),
)
