package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.GamificationLevel
import com.taldelix.taldelix.data.model.ReservationStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// DTO para insertar reservas
@Serializable
@SerialName("com.taldelix.taldelix.data.repository.OfferRepository.createReservation.ReservationInsert")
data class ReservationInsert(
    val id: String,
    @SerialName("offer_id")
    val offerId: String,
    @SerialName("user_id")
    val userId: String,
    val units: Int,
    @SerialName("total_price")
    val totalPrice: Double,
    @SerialName("level_snapshot")
    val levelSnapshot: GamificationLevel,
    val status: ReservationStatus
)
