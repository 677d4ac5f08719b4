/*
 * Calls the repositories directly, without UI. It covers the account rules in AuthRepository,
 * reservations and pickup validation in OfferRepository, RUC lookup errors in RucRepository, and
 * the blank-id path of groupFetchLoop. Before each test, setUp points both clients at URLs from
 * string resources, so the repositories reach the rule's backend. Each body runs inside awaitCall.
 */
package com.taldelix.taldelix

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.remote.BackendClient
import com.taldelix.taldelix.data.remote.DecolectaClient
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.PickupValidation
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.data.repository.RucRepository
import com.taldelix.taldelix.navigation.groupFetchLoop
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import androidx.compose.runtime.mutableStateOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the jobs rest on, through the repositories against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class RepositoryTest {
    @get:Rule val backend = BackendRule()
    private lateinit var auth: AuthRepository

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The URLs are set before AuthRepository is built, so every call goes to them.
        BackendClient.baseUrl = context.getString(R.string.backend_url)
        DecolectaClient.baseUrl = context.getString(R.string.decolecta_url)
        auth = AuthRepository(context)
    }

    @Test
    fun accountRulesRefuseWrongPasswordsAndTakenAliases() = awaitCall {
        // Registering also signs in: the new user becomes currentUser.
        val ana = auth.register("ana", "secreto1", "01/02/1990", "Trujillo").getOrThrow()
        assertEquals(ana, auth.currentUser.value)
        // The same alias with different data is still refused as taken.
        assertEquals("El alias ya está en uso", auth.register("ana", "otra123", "", "Moche").exceptionOrNull()?.message)
        assertEquals("Alias o contraseña incorrectos", auth.login("ana", "mala").exceptionOrNull()?.message)
        assertEquals("La contraseña actual es incorrecta", auth.changePassword(ana.id, "mala", "nueva12").exceptionOrNull()?.message)
        auth.changePassword(ana.id, "secreto1", "nueva12").getOrThrow()
        assertTrue(auth.login("ana", "nueva12").isSuccess)
        // Valid credentials of a client account are still refused by store login.
        assertEquals("Esta cuenta no pertenece a una bodega", auth.loginStore("ana", "nueva12").exceptionOrNull()?.message)
    }

    @Test
    fun reservationsFillTheOfferAndValidateOnce() = awaitCall {
        val store = backend.addStore("donlucho")
        val offerId = backend.addOffer(store, "Arroz", target = 5, current = 2)
        val client = backend.addUser("ana", points = 120)
        val offers = OfferRepository()
        // Reserving 3 units on an offer at 2 of 5 brings it to 5, its target.
        val reservation = offers.createReservation(offers.getOfferById(offerId)!!, client, 3).getOrThrow()

        val offer = offers.getOfferById(offerId)!!
        assertEquals(5, offer.currentUnits)
        // Reaching the target switches the offer to PICKUP.
        assertEquals(OfferStatus.PICKUP, offer.status)
        // 22.5 is the total for 3 units, which is 7.5 per unit.
        assertEquals(22.5, reservation.totalPrice, 0.001)
        // The reservation keeps the client's level from the time of booking.
        assertEquals(client.level, reservation.levelSnapshot)
        // Validating against another offer id is refused without using up the reservation, because
        // the next line still validates it.
        assertEquals(PickupValidation.OTHER_GROUP, offers.validateReservation(reservation.id, "o-otro"))
        assertEquals(PickupValidation.VALIDATED, offers.validateReservation(reservation.id, offerId))
        // A second validation reports ALREADY_VALIDATED, so a reservation is picked up only once.
        assertEquals(PickupValidation.ALREADY_VALIDATED, offers.validateReservation(reservation.id, offerId))
        // Once its only reservation is validated, the offer is COMPLETED.
        assertEquals(OfferStatus.COMPLETED, offers.getOfferById(offerId)!!.status)
        assertEquals(PickupValidation.NOT_FOUND, offers.validateReservation("nada", offerId))
    }

    @Test
    fun rucLookupReportsEachKindOfFailure() = awaitCall {
        val ruc = RucRepository()
        assertEquals("BODEGA DON LUCHO E.I.R.L.", ruc.consultarRuc("20481234567").getOrThrow().razonSocial)
        // Each failure kind gets its own message: the HTTP status with its reason, an unexpected
        // error, or a connection error.
        assertEquals("Error HTTP 400: Bad Request", ruc.consultarRuc("123").exceptionOrNull()?.message)
        assertEquals("Error HTTP 404: Not Found", ruc.consultarRuc("20111111111").exceptionOrNull()?.message)
        assertTrue(ruc.consultarRuc("20999888777").exceptionOrNull()!!.message!!.startsWith("Error inesperado"))
        // Stopping the backend makes the next lookup fail at the connection.
        backend.stub.stop()
        assertTrue(ruc.consultarRuc("20481234567").exceptionOrNull()!!.message!!.startsWith("Error de conexión"))
        // No step in this test signs in, so currentUser stays null.
        assertNull(auth.currentUser.value)
    }

    @Test
    fun blankGroupIdShowsItsError() {
        val error = mutableStateOf<String?>(null)
        val loading = mutableStateOf(true)
        // A single-space id ends the loop at once, setting its error and turning loading off;
        // awaitCall returns when it does.
        awaitCall { groupFetchLoop(" ", AppViewModel(OfferRepository(), ProductRepository()), error, loading) }
        assertEquals("ID de grupo no válido", error.value)
        assertFalse(loading.value)
    }
}
