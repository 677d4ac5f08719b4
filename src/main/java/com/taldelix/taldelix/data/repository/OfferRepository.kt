package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.ReservationStatus
import com.taldelix.taldelix.data.model.User
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** What validating a pickup QR found. */
enum class PickupValidation { VALIDATED, ALREADY_VALIDATED, OTHER_GROUP, NOT_FOUND }

class OfferRepository {

    /**
     * Every offer list comes newest first.
     */
    private suspend fun offers(filters: Map<String, String>): List<Offer> =
        api.select("offers", filters + ("order" to "created_at.desc")).decode()

    /**
     * A null district lists active offers from every district.
     */
    suspend fun getActiveOffers(district: String?): List<Offer> =
        offers(listOfNotNull("status" to "eq.ACTIVE", district?.let { "district" to "eq.$it" }).toMap())

    /**
     * An empty id list skips the request, which would otherwise send `in.()`.
     */
    suspend fun getOffersByIds(ids: Collection<String>): List<Offer> =
        if (ids.isEmpty()) emptyList() else offers(mapOf("id" to inList(ids)))

    /** The offers in which the user holds a reservation. */
    suspend fun getOffersByUser(userId: String): List<Offer> =
        getOffersByIds(fetchReservationsByUser(userId).map { it.offerId }.toSet())

    suspend fun getOffersByStore(storeId: String): List<Offer> = offers(mapOf("store_id" to "eq.$storeId"))

    suspend fun getOfferById(id: String): Offer? = offers(mapOf("id" to "eq.$id")).firstOrNull()

    /**
     * Reserves units at the user's level, adds them to the offer and moves a full offer on to
     * pickup; the store owner is told that a client joined.
     */
    suspend fun createReservation(offer: Offer, user: User, units: Int): Result<Reservation> = runCatching {
        // The offer is read again so units add to the stored count, not the screen's copy: 4
        // stored plus 2 writes 6.
        val current = getOfferById(offer.id) ?: error("La oferta ya no existe")
        // The total is fixed at reservation time: 2 units at 3.50 is 7.0. The level is taken from
        // the user's points now.
        val insert = ReservationInsert(newId(), current.id, user.id, units, units * current.groupPrice, user.level, ReservationStatus.RESERVED)
        val reservation = api.insert("reservations", insert.toRow()).decode<Reservation>().first()
        val total = current.currentUnits + units
        // With a target of 10 and 8 held, reserving 2 moves the offer to PICKUP. Below the target,
        // the status is kept.
        val status = if (total >= current.targetUnits) OfferStatus.PICKUP else current.status
        api.update("offers", mapOf("id" to "eq.${current.id}"),
            JsonObject(mapOf("current_units" to JsonPrimitive(total), "status" to JsonPrimitive(status.name))))
        // Sent only after the reservation and the offer update are stored.
        onMain { sendClientJoinedNotification(current, current.id) }
        reservation
    }

    /** The offer's reservations, each with its client's alias. */
    suspend fun getReservationsByOffer(offerId: String): List<Reservation> {
        // Oldest first, in the order clients joined.
        val reservations = api.select("reservations", mapOf("offer_id" to "eq.$offerId", "order" to "created_at.asc")).decode<Reservation>()
        // Returns early so no `in.()` filter is sent.
        if (reservations.isEmpty()) return reservations
        val aliases = api.select("users", mapOf("id" to inList(reservations.map { it.userId }.toSet())))
            .decode<User>().associate { it.id to it.alias }
        // A user not found gets an empty alias.
        return reservations.map { it.copy(userAlias = aliases[it.userId] ?: "") }
    }

    suspend fun fetchReservationsByUser(userId: String): List<Reservation> =
        api.select("reservations", mapOf("user_id" to "eq.$userId", "order" to "created_at.desc")).decode()

    /**
     * Validates a reservation at pickup in the group [groupId] (any group of the store when blank):
     * RESERVED becomes VALIDATED and the client is notified; once no reservation waits, the offer
     * is completed.
     */
    suspend fun validateReservation(reservationId: String, groupId: String): PickupValidation {
        val reservation = api.select("reservations", mapOf("id" to "eq.$reservationId")).decode<Reservation>().firstOrNull()
            ?: return PickupValidation.NOT_FOUND
        // The group is checked before the status, so a reservation of another group reports
        // OTHER_GROUP even if it was already validated.
        if (groupId.isNotBlank() && reservation.offerId != groupId) return PickupValidation.OTHER_GROUP
        if (reservation.status != ReservationStatus.RESERVED) return PickupValidation.ALREADY_VALIDATED
        api.update("reservations", mapOf("id" to "eq.$reservationId"),
            JsonObject(mapOf("status" to JsonPrimitive(ReservationStatus.VALIDATED.name))))
        // Counted after the update, so the reservation just validated is no longer waiting.
        val waiting = api.select("reservations", mapOf("offer_id" to "eq.${reservation.offerId}", "status" to "eq.RESERVED"))
        if (waiting.isEmpty()) {
            // The `status=eq.PICKUP` filter means only an offer in PICKUP becomes COMPLETED. An
            // ACTIVE offer stays ACTIVE.
            api.update("offers", mapOf("id" to "eq.${reservation.offerId}", "status" to "eq.PICKUP"),
                JsonObject(mapOf("status" to JsonPrimitive(OfferStatus.COMPLETED.name))))
        }
        // Only the id is set; the other Group fields keep their defaults.
        notifyQrValidated(reservation.userId, Group(reservation.offerId))
        return PickupValidation.VALIDATED
    }

    companion object {
        /**
         * Surrounding spaces are ignored: " TALDELIX:abc " yields "abc". "TALDELIX:" alone and
         * "abc" both yield null.
         */
        private const val QR_PREFIX = "TALDELIX:"

        /** The text of a reservation's pickup QR. */
        fun pickupCode(reservation: Reservation) = QR_PREFIX + reservation.id

        /** The reservation id in a pickup QR's text, or null when the text is no pickup QR. */
        fun reservationIdOf(code: String): String? =
            code.trim().removePrefix(QR_PREFIX).takeIf { code.trim().startsWith(QR_PREFIX) && it.isNotBlank() }
    }
}
