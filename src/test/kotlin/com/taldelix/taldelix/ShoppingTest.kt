/*
 * Checks the client's shopping paths: home offers filtered by district, category and search, the
 * drawer, exploring with no district, and reserving within the tier cap with the store being told.
 * It also calls maxReservable and CategoryClick directly. The UI tests add data through
 * BackendRule and afterwards read the offers table or the log.
 */
package com.taldelix.taldelix

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldelix.taldelix.data.model.Category
import com.taldelix.taldelix.data.model.GamificationLevel
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.UserTier
import com.taldelix.taldelix.ui.screens.home.CategoryClick
import com.taldelix.taldelix.ui.screens.product.maxReservable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class ShoppingTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun homeShowsTheDistrictsOffersByCategoryAndSearchAndChangesDistrict() {
        val trujillo = backend.addStore("donlucho")
        backend.addOffer(trujillo, "Arroz")
        backend.addOffer(trujillo, "Gaseosa", category = "bebidas")
        // Pan belongs to a Huanchaco store, so it stays hidden while the client's district is
        // Trujillo.
        backend.addOffer(backend.addStore("huanchaco", district = "Huanchaco"), "Pan", category = "panaderia")
        launchApp(backend.addUser("ana"))
        compose.waitForText("Gaseosa")
        assertEquals(0, compose.count("Pan"))
        compose.click("Bebidas")
        // Filtering is asynchronous, so the test waits for Arroz to disappear instead of checking
        // once.
        compose.waitUntil(5_000) { compose.count("Arroz") == 0 }
        assertTrue(compose.count("Gaseosa") > 0)
        compose.click("Todos")
        // pa matches neither Gaseosa nor Arroz, so both must disappear.
        compose.onNodeWithText("Buscar productos").performTextInput("pa")
        compose.waitUntil(5_000) { compose.count("Gaseosa") == 0 && compose.count("Arroz") == 0 }

        // The district chip opens the selector. After Confirmar, home reloads for Huanchaco and
        // Pan shows.
        compose.click("Trujillo")
        compose.click("Huanchaco")
        compose.click("Confirmar")
        compose.waitForText("Ofertas grupales en Huanchaco")
        compose.waitForText("Pan")
    }

    @Test
    fun drawerShowsTheAliasAndLogsOut() {
        launchApp(backend.addUser("ana"))
        compose.onNodeWithContentDescription("Menú").performClick()
        compose.waitForText("ana")
        compose.onNodeWithText("TaldeLix v1.0.0").assertExists()
        compose.click("Cerrar sesión")
        compose.waitForText("Inicia sesión")
    }

    @Test
    fun exploringNearbyShowsHomeWithTheDefaultDistrict() {
        // Continuar with no district chosen is expected to fall back to Trujillo.
        launchApp(backend.addUser("ana", district = ""))
        compose.click("Explorar tiendas cercanas")
        compose.click("Continuar")
        compose.waitForText("Ofertas grupales en Trujillo")
    }

    @Test
    fun reservingWithinTheTierCapOpensTheSuccessScreenAndTellsTheStore() {
        val store = backend.addStore("donlucho")
        // The owner gets a device token, so a join notification is sent; the test checks its log
        // line below.
        backend.stub.update("users", mapOf("id" to "eq.${store.ownerId}"), mapOf("fcm_token" to JsonPrimitive("token-donlucho")))
        // 1 of 5 taken leaves 4 units. BRONZE caps at 3, so four presses of Más end at 3.
        val offerId = backend.addOffer(store, "Arroz", target = 5, current = 1)
        launchApp(backend.addUser("ana"))
        compose.click("Arroz")
        compose.waitForText("BRONZE · hasta 3")
        repeat(4) { compose.onNodeWithContentDescription("Más").performClick() }
        compose.click("Reservar 3")
        compose.waitForText("Reservaste 3 unidades", substring = true)
        val offer = backend.stub.select("offers", mapOf("id" to "eq.$offerId")).single()
        // 1 + 3 = 4 units after the reservation.
        assertEquals("4", offer["current_units"]!!.jsonPrimitive.content)
        assertTrue(ShadowLog.getLogsForTag("NotificationHelper").any { it.msg.contains("¡Nuevo participante!") })
        compose.click("Ver mis grupos")
        compose.waitForText("Tus unidades: 3", substring = true)
    }

    @Test
    fun tierCapIsBoundedByTheUnitsLeftInTheOffer() {
        // 8 of 12 taken leaves 4 units.
        val offer = Offer("o", "p", "s", "Arroz", normalPrice = 10.0, groupPrice = 7.5, targetUnits = 5, maxUnits = 12,
            currentUnits = 8, expiresAt = Long.MAX_VALUE)
        // The BRONCE tier allows 3 of the 4 units left.
        assertEquals(3, maxReservable(UserTier.of(GamificationLevel.BRONCE), offer))
        // ORO is bounded by the 4 units left, so its own cap is at least 4.
        assertEquals(4, maxReservable(UserTier.of(GamificationLevel.ORO), offer))
        // A full offer, 12 of 12, leaves nothing to reserve.
        assertEquals(0, maxReservable(UserTier.BRONZE, offer.copy(currentUnits = 12)))
    }

    @Test
    fun categoryClickTogglesTheSelection() {
        val selected = mutableStateOf<String?>(null)
        val clicks = mutableListOf<String>()
        val bebidas = Category("bebidas", "Bebidas")
        CategoryClick(false, bebidas, { clicks += it }, selected)()
        assertEquals("bebidas", selected.value)
        CategoryClick(true, bebidas, { clicks += it }, selected)()
        assertNull(selected.value)
        assertEquals(listOf("bebidas", "Todos"), clicks)
    }
}
