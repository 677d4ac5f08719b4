package com.taldelix.taldelix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A client's units in an offer; `userAlias` is filled in from the users table when read. */
@Serializable
data class Reservation(
    val id: String,
    @SerialName("offer_id") val offerId: String,
    @SerialName("user_id") val userId: String,
    val units: Int,
    @SerialName("total_price") val totalPrice: Double,
    @SerialName("level_snapshot") val levelSnapshot: GamificationLevel = GamificationLevel.BRONCE,
    val status: ReservationStatus,
    @SerialName("created_at") val createdAt: Long? = null,
    @Transient val userAlias: String = ""
)
