package com.taldelix.taldelix.data.model

import kotlinx.serialization.Serializable

/**
 * Cycle de vie d'une réservation.
 */
@Serializable
enum class ReservationStatus {
    /**
     * Serialized by name, so renaming an entry breaks already stored data.
     */
    RESERVED,
    VALIDATED,
    EXPIRED,
    CANCELLED
}
