/*
 * When no offer is loaded yet, marks the reservation check as loading and not yet checked. When an
 * offer is present, it leaves both flags unchanged.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.MutableState
import com.taldelix.taldelix.data.model.Offer

suspend fun markReservationCheckStart(
    offer: Offer?,
    isLoadingReservation: MutableState<Boolean>,
    hasCheckedReservation: MutableState<Boolean>
) {
    if (offer == null) {
        setIsLoadingReservation(isLoadingReservation, true)
        setHasCheckedReservation(hasCheckedReservation, false)
    }
}
