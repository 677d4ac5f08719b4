/*
 * Tests the store owner's screens: dashboard counts and the FREE plan's limit of active offers,
 * and publishing an offer through its form checks, image pick, upload and district notification.
 * It also covers the "my products" list and the profile with an unpaid PRO purchase. `owner()`
 * decodes the seeded owner row into a `User` for `launchApp`. Each test checks the UI by text and
 * the resulting rows in the backend tables.
 */
package com.taldelix.taldelix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class StoreTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    private fun owner(alias: String = "donlucho") = backend.stub.select("users", mapOf("alias" to "eq.$alias")).single()
        .let { kotlinx.serialization.json.Json { ignoreUnknownKeys = true }.decodeFromJsonElement(com.taldelix.taldelix.data.model.User.serializer(), it) }

    @Test
    fun dashboardCountsOffersAndTheFreePlanStopsPublishingAtItsLimit() {
        // Three ACTIVE offers, one in PICKUP and one COMPLETED. The dashboard is expected to show
        // 3, 1 and 1, and three active offers reach the FREE limit.
        val store = backend.addStore("donlucho")
        listOf("Arroz", "Azúcar", "Fideos").forEach { backend.addOffer(store, it) }
        backend.addOffer(store, "Gaseosa", status = "PICKUP")
        backend.addOffer(store, "Pan", status = "COMPLETED")
        // `use` closes the scenario before the relaunch, so the second launch starts a fresh
        // activity that sees the changed plan.
        launchApp(owner()).use {
            compose.waitForText("Hola, donlucho")
            compose.waitForText("Fideos")
            listOf("Activas" to "3", "En retiro" to "1", "Finalizadas" to "1").forEach { (label, count) ->
                compose.onNodeWithText(label).assertExists()
                // Only checks that the count text appears somewhere on screen. It does not tie the
                // count to its label.
                assertTrue(compose.onAllNodesWithText(count).fetchSemanticsNodes().isNotEmpty())
            }
            compose.waitForText("Llegaste al límite de 3 ofertas activas", substring = true)
            compose.onNodeWithText("Publicar").assertIsNotEnabled()
        }
        // Switching the plan to PRO directly in the table must re-enable "Publicar" on the next
        // launch.
        backend.stub.update("stores", mapOf("id" to "eq.${store.id}"), mapOf("plan" to JsonPrimitive("PRO")))
        launchApp(owner())
        compose.waitForText("Fideos")
        compose.onNodeWithText("Publicar").assertIsEnabled()
    }

    @Test
    fun publishingChecksTheFormThenNotifiesTheDistrictWhoseClientsSeeTheOffer() {
        backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        // A push token for ana, the only client in Trujillo, makes the publish notification report
        // 1 recipient.
        backend.stub.update("users", mapOf("id" to "eq.${ana.id}"), mapOf("fcm_token" to JsonPrimitive("token-ana")))
        val scenario = launchApp(owner())
        compose.click("Publicar")
        // Submitting the empty form must be rejected with a toast asking for the product name.
        compose.click("Publicar oferta")
        compose.waitForIdle()
        assertEquals("Ingresa el nombre del producto", ShadowToast.getTextOfLatestToast())
        compose.type("Nombre del producto", "Aceite")
        compose.click("Abarrotes")
        compose.type("Precio normal (S/)", "12")
        // A group price of 13 above the normal price of 12 must be refused, and no offer row may
        // be written.
        compose.type("Precio grupal (S/)", "13")
        compose.type("Mínimo de unidades", "4")
        compose.type("Máximo de unidades", "10")
        compose.click("Publicar oferta")
        compose.waitForIdle()
        assertEquals("El precio grupal debe ser menor al precio normal", ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.stub.select("offers").size)

        // Replacing the group price with 9, below 12, makes the prices valid.
        compose.onNodeWithText("Precio grupal (S/)").performTextReplacement("9")
        compose.click("Elegir imagen")
        // The file's bytes only need to exist to be uploaded. They are never read as an image.
        val photo = File.createTempFile("aceite", ".jpg").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        scenario.onActivity {
            // Robolectric records the picker intent instead of opening it. The test answers it
            // with RESULT_OK and the temp file's URI, as a picker returning a photo would.
            val picker = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.click("Publicar oferta")
        compose.waitForText("¡Oferta publicada!")
        val offer = backend.stub.select("offers").single()
        // The offer takes its district from the store, which `addStore` places in Trujillo.
        assertEquals("Trujillo", offer["district"]!!.jsonPrimitive.content)
        assertEquals("10", offer["max_units"]!!.jsonPrimitive.content)
        // The image URL must be the public URL the storage upload answered with.
        assertTrue(offer["image_url"]!!.jsonPrimitive.content.contains("/storage/v1/object/public/products/"))
        assertTrue(ShadowLog.getLogsForTag("NotificationHelper").any { it.msg == "Notificación enviada a 1 clientes: ¡Nueva oferta disponible!" })
        // `openGroupDetail` turns the clock's auto-advance off. It is turned back on after closing
        // the scenario so that ana's launch runs normally.
        compose.openGroupDetail("Ver grupo")
        compose.waitForText("Participantes (0)")
        scenario.close()
        compose.mainClock.autoAdvance = true

        // ana is a client in the same district, so the new offer must show for her.
        launchApp(ana)
        compose.waitForText("Aceite")
    }

    @Test
    fun myProductsListsTheStoresOffersAndOpensTheirDetail() {
        val store = backend.addStore("donlucho")
        backend.addOffer(store, "Arroz")
        // Leche belongs to another store and must not appear among donlucho's products.
        backend.addOffer(backend.addStore("otra"), "Leche")
        launchApp(owner())
        compose.click("Ver mis productos")
        compose.waitForText("Mis productos")
        compose.waitForText("Arroz")
        assertEquals(0, compose.count("Leche"))
        compose.openGroupDetail("Arroz")
        compose.waitForText("Participantes (0)")
    }

    @Test
    fun storeProfileShowsTheStoreAndBuyingProWithoutPaymentKeepsFree() {
        val store = backend.addStore("donlucho")
        launchApp(owner())
        compose.click("Perfil")
        // The RUC shown is the one `addStore` gives every store.
        compose.waitForText("RUC 20481234567")
        compose.onNodeWithText("Plan FREE").assertExists()
        compose.click("Cambiar contraseña")
        compose.waitForText("Contraseña actual")
        // Goes back from the change-password screen to the profile.
        compose.onNodeWithContentDescription("Volver").performClickAndWait(compose)
        compose.click("Plan PRO")
        compose.waitForText("Ofertas activas sin límite")
        // The billing endpoint always answers unpaid, so the purchase must report failure and
        // leave the stored plan FREE.
        compose.click("Comprar PRO")
        compose.waitForText("El pago no se completó: sigues en el plan FREE.")
        assertEquals("FREE", backend.stub.select("stores", mapOf("id" to "eq.${store.id}")).single()["plan"]!!.jsonPrimitive.content)
    }
}
