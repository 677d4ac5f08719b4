/*
 * Runs the sign-in flows end to end through the UI: client and store login, the first-login
 * permission prompts, login errors, registration, district choice, password reset, store login
 * from home and the switch to store mode. Users and stores are added through BackendRule. Some
 * tests afterwards read the users table to check what was saved.
 */
package com.taldelix.taldelix

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AuthFlowTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun loginLeadsClientsHomeAndStoreOwnersToTheirDashboard() {
        backend.addUser("ana")
        backend.addStore("donlucho")
        // use closes each launch before the next, so the two logins run in separate activities.
        launchApp().use {
            compose.login("ana", "secreto1")
            compose.waitForText("Ofertas grupales en Trujillo")
        }
        launchApp().use {
            compose.login("donlucho", "secreto1")
            compose.waitForText("Hola, donlucho")
        }
    }

    @Test
    fun firstLoginAsksForLocationThenForNotifications() {
        backend.addUser("ana")
        launchApp().use { scenario ->
            compose.login("ana", "secreto1")
            compose.waitForText("Ofertas grupales en Trujillo")
            // Each request is denied; only then is the next one made.
            scenario.onActivity { assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), denyNextRequest(it)) }
            // waitForIdle lets the app react to the denial before the next pending request is
            // read.
            compose.waitForIdle()
            scenario.onActivity { assertEquals(listOf(POST_NOTIFICATIONS), denyNextRequest(it)) }
            compose.waitForIdle()
            // Denied for good: neither is asked again.
            scenario.onActivity { assertNull(shadowOf(it).nextStartedActivityForResult) }
        }
    }

    /** Answers the activity's next permission request as denied and gives the permissions it asked for. */
    private fun denyNextRequest(activity: Activity): List<String> {
        // Takes the pending permission intent; if no request was started, this line throws and the
        // test fails.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // The reply copies the request and adds one PERMISSION_DENIED for each name asked, so two
        // names get two denials.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(request)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PERMISSION_DENIED }))
        return names.toList()
    }

    @Test
    fun wrongPasswordOrEmptyFieldShowsTheErrorOnLogin() {
        backend.addUser("ana")
        launchApp()
        compose.login("ana", "mala")
        compose.waitForText("Alias o contraseña incorrectos")
        compose.onNodeWithText("Inicia sesión").assertExists()
        // Only the password is cleared and the alias stays filled, so a single blank field is
        // enough for the empty-field error.
        compose.onNodeWithText("Contraseña").performTextClearance()
        compose.click("Ingresar")
        compose.waitForText("Completa todos los campos")
    }

    @Test
    fun registerSignsInAndRefusesATakenAlias() {
        backend.addUser("ana")
        launchApp()
        // ana already exists, so the first submit must fail with the taken-alias message and stay
        // on the form.
        compose.click("¿No tienes cuenta? Regístrate")
        compose.type("Alias", "ana")
        compose.type("Contraseña", "secreto1")
        compose.type("Confirmar contraseña", "secreto1")
        compose.type("Fecha de nacimiento (dd/mm/aaaa)", "01/02/1990")
        compose.click("Moche")
        compose.click("Registrarme")
        compose.waitForText("El alias ya está en uso")
        // Only the alias changes; the other fields keep their values for the second submit.
        compose.onNodeWithText("Alias").performTextClearance()
        compose.type("Alias", "beto")
        compose.click("Registrarme")
        compose.waitForText("Ofertas grupales en Moche")
        // Reads the stored row of the new alias, so the test checks that the chosen district
        // reached the backend and not only the screen.
        assertEquals("Moche", backend.stub.select("users", mapOf("alias" to "eq.beto")).single()["district"]!!.jsonPrimitive.content)
    }

    @Test
    fun selectDistrictSavesTheClientsDistrict() {
        // With an empty district, the launch is expected to show district selection first.
        launchApp(backend.addUser("ana", district = ""))
        compose.click("Huanchaco")
        compose.click("Continuar")
        compose.waitForText("Ofertas grupales en Huanchaco")
        assertEquals("Huanchaco", backend.stub.select("users", mapOf("alias" to "eq.ana")).single()["district"]!!.jsonPrimitive.content)
    }

    @Test
    fun forgotPasswordSetsANewPasswordThatSignsIn() {
        backend.addUser("ana")
        launchApp()
        compose.click("¿Olvidaste tu contraseña?")
        compose.type("Alias", "ana")
        compose.type("Nueva contraseña", "nueva123")
        compose.click("Cambiar contraseña")
        compose.login("ana", "nueva123")
        compose.waitForText("Ofertas grupales en Trujillo")
    }

    @Test
    fun storeLoginFromHomeOpensTheDashboard() {
        backend.addStore("donlucho")
        launchApp(backend.addUser("ana"))
        // The test starts signed in as a client and signs in as the store from the home link.
        compose.click("¿Tienes una bodega? Ingresa como bodeguero")
        compose.waitForText("Ingreso de bodega")
        compose.login("donlucho", "secreto1")
        compose.waitForText("Hola, donlucho")
    }

    @Test
    fun modeSwitchingLogsOutAndOpensTheStoreLogin() {
        launchApp(backend.addUser("ana"))
        compose.click("Perfil")
        compose.click("Cambiar a modo bodega")
        compose.click("Cerrar sesión y continuar")
        compose.waitForText("Ingreso de bodega")
    }
}
