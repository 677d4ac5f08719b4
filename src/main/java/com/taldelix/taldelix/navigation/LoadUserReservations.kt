/*
 * Requests the user's reservations from the repository, then logs the count and each reservation's
 * id, offer id and status; a blank user id does nothing.
 */
package com.taldelix.taldelix.navigation

import android.util.Log
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.repository.OfferRepository

/**
 * Carga las reservas del usuario y las registra en el log.
 */
suspend fun loadUserReservations(
    currentUserId: String,
    offerRepository: OfferRepository,
    userReservations: List<Reservation>
) {
    if (currentUserId.isNotBlank()) {
        offerRepository.fetchReservationsByUser(currentUserId)
        // The logged values come from the userReservations argument as passed in.
        Log.d("ConsumerNavGraph", "Reservas del usuario obtenidas: ${userReservations.size}")
        userReservations.forEach { reservation ->
            Log.d("ConsumerNavGraph", "Reserva: id=${reservation.id}, offer_id=${reservation.offerId}, status=${reservation.status}")
        }
    }
}
