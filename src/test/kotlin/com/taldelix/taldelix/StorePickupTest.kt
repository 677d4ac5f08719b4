/*
 * Robolectric tests of the store's side of group pickups: the group detail's participant list,
 * scanning a pickup QR from the dashboard, and the outcomes `handleQRResult` reports for different
 * codes. Each test seeds rows through `BackendRule`, launches `MainActivity` signed in as the
 * store owner read back from the users table, and drives Compose by its visible Spanish texts. It
 * then checks both the screen and the backend tables. Scans skip the camera by handing text
 * straight to the private callback of ZXing's `BarcodeView`.
 */
package com.taldelix.taldelix

import android.Manifest
import android.app.Application
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.ui.screens.store.handleQRResult
import kotlinx.coroutines.MainScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class StorePickupTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Decodes the seeded users row back into a `User`. `single()` throws unless exactly one row
     * has the alias. `ignoreUnknownKeys` tolerates extra columns such as the password `addUser`
     * appends.
     */
    private fun user(alias: String) = json.decodeFromJsonElement(User.serializer(), backend.stub.select("users", mapOf("alias" to "eq.$alias")).single())

    /**
     * Depth-first search: the view itself if it has the type, else the first match among its
     * children in child order. Gives null when nothing matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /** Hands the decoded text to the scanner's callback, as the camera would. */
    private fun scan(scenario: ActivityScenario<MainActivity>, text: String) = scenario.onActivity {
        // `onActivity` runs on the main thread, so the callback below fires there, where a real
        // decode would also arrive.
        val view = it.window.decorView.find(DecoratedBarcodeView::class.java)!!.barcodeView
        // Reads `BarcodeView`'s private field "callback" by reflection. This depends on that field
        // name in the ZXing library and fails with `NoSuchFieldException` if it changes.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        // The `Result` carries no raw bytes or result points, and the `BarcodeResult` has no
        // source image. Only the text and the QR format reach the callback.
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
    }

    @Test
    fun storeGroupDetailListsParticipantsEarliestFirstWithTheirState() {
        // beto's reservation is inserted first and marked VALIDATED. ana's is inserted second and
        // keeps the default status RESERVED.
        val store = backend.addStore("donlucho")
        val offerId = backend.addOffer(store, "Arroz", current = 5)
        backend.addReservation(offerId, backend.addUser("beto"), 3, status = "VALIDATED")
        backend.addReservation(offerId, backend.addUser("ana"), 2)
        launchApp(user("donlucho"))
        compose.openGroupDetail("Arroz")
        compose.waitForText("Participantes (2)")
        // Top edge in root coordinates. A larger value means the node sits lower, so ana is
        // expected below beto.
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top("AN · ana") > top("BE · beto"))
        // The two state labels the test expects for the VALIDATED and RESERVED reservations.
        compose.waitForText("Recogido")
        compose.waitForText("Por recoger")
    }

    @Test
    fun scanningAPickupQrFromTheDashboardValidatesItOnceAndNotifiesTheClient() {
        // Grants the camera permission and registers camera 0 with the shadow camera. This lets
        // the scanner screen open a camera without a prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val store = backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        // Gives ana a push token so the confirmation notification has a recipient. The test checks
        // it through the NotificationHelper log.
        backend.stub.update("users", mapOf("id" to "eq.${ana.id}"), mapOf("fcm_token" to JsonPrimitive("token-ana")))
        // A full offer (2 of 2 units) already in PICKUP. Its only reservation is ana's, so
        // validating it is expected to move the offer to COMPLETED.
        val offerId = backend.addOffer(store, "Arroz", target = 2, current = 2, status = "PICKUP")
        val reservationId = backend.addReservation(offerId, ana, 2)
        val scenario = launchApp(user("donlucho"))
        compose.click("Escanear QR de recojo")
        compose.waitForText("Apunta al QR del cliente")

        // Pickup codes take the form "TALDELIX:" followed by the reservation id.
        scan(scenario, "TALDELIX:$reservationId")
        compose.waitForText("Reserva validada: entrega las unidades al cliente")
        assertEquals("VALIDATED", backend.stub.select("reservations", mapOf("id" to "eq.$reservationId")).single()["status"]!!.jsonPrimitive.content)
        assertEquals("COMPLETED", backend.stub.select("offers", mapOf("id" to "eq.$offerId")).single()["status"]!!.jsonPrimitive.content)
        assertTrue(ShadowLog.getLogsForTag("NotificationHelper").any { it.msg.contains("¡Reserva confirmada!") })

        // The same code a second time must be refused as already validated. Idling the main looper
        // for 3 seconds passes the feedback timeout, and the screen returns to the aim prompt.
        compose.click("Escanear otro QR")
        scan(scenario, "TALDELIX:$reservationId")
        compose.waitForText("Este QR ya fue validado")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        compose.waitForText("Apunta al QR del cliente")

        // An unknown code, then the store leaves the scanner before the feedback's two seconds.
        scan(scenario, "TALDELIX:nada")
        compose.waitForText("No existe una reserva con este QR")
        // The scanner view is captured before the back press, because afterwards it is no longer
        // in the activity's tree to be found.
        lateinit var scanner: DecoratedBarcodeView
        scenario.onActivity { scanner = it.window.decorView.find(DecoratedBarcodeView::class.java)!!; it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Hola, donlucho")
        // Runs past the feedback's two seconds. A timer left pending after leaving the screen
        // would fire here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        // A null `cameraInstance` shows the scanner released its camera after the store left.
        assertNull(scanner.barcodeView.cameraInstance)
    }

    @Test
    fun handleQRResultTellsOtherGroupsUnknownReservationsAndForeignCodesApart() {
        val store = backend.addStore("donlucho")
        val ana = backend.addUser("ana")
        val arroz = backend.addOffer(store, "Arroz")
        val reservationId = backend.addReservation(backend.addOffer(store, "Pan"), ana, 1)
        launchApp(user("donlucho"))
        val outcomes = mutableListOf<String>()
        // Calls `handleQRResult` directly with Arroz as the group being checked. Each of the three
        // callbacks records its outcome with a prefix.
        fun check(code: String) = handleQRResult(code, arroz, { outcomes += "ok: $it" }, { outcomes += "error: $it" }, { outcomes += "warning: $it" },
            OfferRepository(), MainScope())
        // The reservation belongs to the Pan offer, not to Arroz, so the test expects a warning
        // rather than an error.
        check("TALDELIX:$reservationId")
        check("TALDELIX:nada")
        check("https://example.com")
        // The outcomes may arrive asynchronously on `MainScope`, so each poll idles Compose until
        // all three are in.
        compose.waitUntil(5_000) { compose.waitForIdle(); outcomes.size == 3 }
        // Compared as a set because the three calls may complete in any order.
        assertEquals(
            setOf("warning: Este QR pertenece a otro grupo", "error: No existe una reserva con este QR",
                "error: Este código no es un QR de recojo de TaldeLix"),
            outcomes.toSet()
        )
    }
}
