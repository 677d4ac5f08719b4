package com.taldelix.taldelix.data.model

/** A client in a group, from their reservation. */
data class Participant(
    val userId: String,
    val name: String,
    val units: Int,
    val joinedAt: Long?,
    val status: ReservationStatus
)
