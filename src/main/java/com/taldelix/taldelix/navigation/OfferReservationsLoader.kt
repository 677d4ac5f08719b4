/*
 * Replaces the reservations state with the repository's reservations for the offer's id. A null
 * offer leaves the current list unchanged.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState

import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.repository.OfferRepository

suspend fun loadOfferReservations(
    offer: Offer?,
    offerRepository: OfferRepository,
    reservations: MutableState<List<Reservation>>
) {
    offer?.let {
        reservations.value = offerRepository.getReservationsByOffer(it.id)
    }
}
