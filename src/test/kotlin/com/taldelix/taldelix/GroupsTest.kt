/*
 * Checks the client's group screens. The tabs of Mis grupos split joined offers by status, the
 * group detail lists the members and gives points for sharing, and the pickup QR shows for a full
 * group in pickup. Each test adds a store, users, offers and reservations, then launches as the
 * client.
 */
package com.taldelix.taldelix

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GroupsTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun myGroupsSortsTheJoinedOffersIntoTabsByStatus() {
        val store = backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        // Adds one reserved offer for each status, 2 units each. The ACTIVE one is expected on the
        // first tab and the other three on their own tabs.
        listOf("Arroz" to "ACTIVE", "Gaseosa" to "PICKUP", "Pan" to "COMPLETED", "Leche" to "EXPIRED").forEach { (name, status) ->
            backend.addReservation(backend.addOffer(store, name, status = status), ana, 2)
        }
        // ana has no reservation on Aceite, so it must never appear in her groups.
        backend.addOffer(store, "Aceite")
        launchApp(ana)
        compose.click("Mis grupos")
        compose.waitForText("Arroz")
        // The first tab shows neither the PICKUP offer nor the offer she did not join.
        assertEquals(0, compose.count("Gaseosa") + compose.count("Aceite"))
        listOf("En retiro" to "Gaseosa", "Completados" to "Pan", "Expirados" to "Leche").forEach { (tab, name) ->
            compose.click(tab)
            compose.waitForText(name)
            // Every other tab hides the ACTIVE offer.
            assertEquals(0, compose.count("Arroz"))
        }
        compose.click("Leche")
        compose.waitForText("Tu reserva: 2 unidades", substring = true)
    }

    @Test
    fun groupDetailMarksTheUserAndSharingAwardsFivePoints() {
        val store = backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        // current = 5 matches the two reservations below, 2 + 3.
        val offerId = backend.addOffer(store, "Arroz", current = 5)
        backend.addReservation(offerId, ana, 2)
        backend.addReservation(offerId, backend.addUser("beto"), 3)
        launchApp(ana)
        compose.click("Mis grupos")
        compose.click("Arroz")
        compose.waitForText("ana (Tú)")
        compose.waitForText("beto")
        compose.click("Compartir grupo (+5 puntos)")
        // Sharing starts a chooser, which is read from the application's shadow.
        val shared = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        // The points are written asynchronously, so the row is checked for up to 5 seconds until
        // it reads 5.
        compose.waitUntil(5_000) {
            compose.waitForIdle()
            backend.stub.select("users", mapOf("id" to "eq.${ana.id}")).single()["points"]!!.jsonPrimitive.content == "5"
        }
        // Goes back from the detail before opening Perfil, which must show the same 5 points.
        compose.onNodeWithContentDescription("Volver").performClickAndWait(compose)
        compose.click("Perfil")
        compose.waitForText("5 puntos")
    }

    @Test
    fun pickupQrShowsTheUsersReservationWhenTheGroupIsFull() {
        val store = backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        // target and current are both 2, so the group is full, and status PICKUP puts it under the
        // En retiro tab.
        val offerId = backend.addOffer(store, "Arroz", target = 2, current = 2, status = "PICKUP")
        backend.addReservation(offerId, ana, 2)
        launchApp(ana)
        compose.click("Mis grupos")
        compose.click("En retiro")
        compose.click("Arroz")
        compose.click("Ver mi QR de recojo")
        compose.waitForText("ana · 2 unidades")
        compose.onNodeWithContentDescription("Código QR de recojo").assertExists()
        compose.waitForText("Estado: Reservado")
    }
}
