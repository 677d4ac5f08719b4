/*
 * Loads an offer's reservations into Compose state and keeps two flags for the caller: one for
 * loading and one for checked. With no offer or no user it skips the repository and marks the
 * check done. Otherwise it sets loading, fetches, and stores the result, and the finally block
 * clears loading.
 */
package com.taldelix.taldelix.navigation

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.OfferRepository
import kotlinx.coroutines.delay

suspend fun loadOfferReservations(
    offer: Offer?,
    offerRepository: OfferRepository,
    currentUserState: State<User?>,
    isLoadingReservation: MutableState<Boolean>,
    hasCheckedReservation: MutableState<Boolean>,
    reservations: MutableState<List<Reservation>>
) {
    // Both early-return branches end with loading false and checked true. Only the missing-offer
    // branch waits one second first.
    if (offer == null || getCurrentUser(currentUserState) == null) {
        // Espera un poco si la oferta aún no está disponible
        if (offer == null) {
            delay(1000L)
            setIsLoadingReservation(isLoadingReservation, false)
            setHasCheckedReservation(hasCheckedReservation, true)
        } else {
            setIsLoadingReservation(isLoadingReservation, false)
            setHasCheckedReservation(hasCheckedReservation, true)
        }
        return
    }
    
    // Mostrar loading mientras se cargan las reservas
    setIsLoadingReservation(isLoadingReservation, true)
    // Checked stays false until the fetch settles, so the flag never reports done while the
    // request is pending.
    setHasCheckedReservation(hasCheckedReservation, false)
    
    try {
        val result = offerRepository.getReservationsByOffer(offer.id)
        setReservations(reservations, result)
        setHasCheckedReservation(hasCheckedReservation, true)
    } catch (e: Exception) {
        Log.e("ConsumerNavGraph", "Error al cargar reservas: ${e.message}", e)
        setHasCheckedReservation(hasCheckedReservation, true) // Considerar que se verificó aunque falló
    } finally {
        // Ocultar loading después de un pequeño delay
        delay(500L)
        setIsLoadingReservation(isLoadingReservation, false)
    }
}
