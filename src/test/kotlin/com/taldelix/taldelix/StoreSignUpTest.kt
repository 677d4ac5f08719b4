/*
 * Drives the bodega sign-up flow end to end: RUC validation against the backend registry, then
 * commercial data, then alias and password. It checks the rows written and a fresh store login
 * afterwards. The failure path covers an unknown RUC, a taken alias and mismatched passwords, and
 * checks that no store is created. The two helpers must run in order.
 * `validateRucAndFillCommercialData` stops right after "Validar RUC", and `commercialData` first
 * waits for the registry's business name.
 */
package com.taldelix.taldelix

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StoreSignUpTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The default RUC is expected to be in the registry under "BODEGA DON LUCHO E.I.R.L.", as
     * `commercialData` checks.
     */
    private fun validateRucAndFillCommercialData(ruc: String = "20481234567") {
        launchApp()
        compose.click("¿Tienes una bodega? Registra tu negocio")
        compose.click("Continuar")
        compose.type("RUC", ruc)
        compose.click("Validar RUC")
    }

    private fun commercialData() {
        compose.waitForText("BODEGA DON LUCHO E.I.R.L.")
        compose.onNodeWithText("Estado: ACTIVO · Condición: HABIDO").assertExists()
        compose.click("Continuar")
        compose.type("Nombre comercial", "Don Lucho")
        // Picks the district from the options shown.
        compose.click("Trujillo")
        compose.type("Dirección", "Av. España 1234")
        compose.click("Continuar")
    }

    @Test
    fun registeringABodegaCreatesAFreeStoreThatSignsInAtTheStoreLogin() {
        validateRucAndFillCommercialData()
        commercialData()
        compose.type("Alias", "lucho")
        compose.type("Contraseña", "secreto1")
        compose.type("Confirmar contraseña", "secreto1")
        // Waits up to 5 seconds for "Continuar" to become enabled. Without this, the click could
        // land on a still-disabled button while the form is being checked.
        compose.waitUntil(5_000) { runCatching { compose.onNodeWithText("Continuar").assertIsEnabled() }.isSuccess }
        compose.click("Continuar")
        compose.waitForText("Hola, lucho")
        // `single()` also asserts that exactly one store row was created.
        val store = backend.stub.select("stores").single()
        assertEquals("FREE", store["plan"]!!.jsonPrimitive.content)
        assertEquals("Don Lucho", store["commercial_name"]!!.jsonPrimitive.content)
        assertEquals("BODEGUERO", backend.stub.select("users", mapOf("alias" to "eq.lucho")).single()["role"]!!.jsonPrimitive.content)

        // Logging out must lead to the store login. Logging back in with the new alias and
        // password proves the credentials were stored.
        compose.click("Perfil")
        compose.click("Cerrar sesión")
        compose.waitForText("Ingreso de bodega")
        compose.login("lucho", "secreto1")
        compose.waitForText("Hola, lucho")
    }

    @Test
    fun unknownRucTakenAliasAndDifferentPasswordsStopTheRegistration() {
        // Seeds ana so that the alias is already taken.
        backend.addUser("ana")
        // This RUC has 11 digits, so it passes the format check but is absent from the registry.
        // The backend answers 404, which the app shows as an HTTP error.
        validateRucAndFillCommercialData("20111111111")
        compose.waitForText("Error HTTP 404: Not Found")
        // `type` appends through `performTextInput`, so the wrong RUC is cleared before the valid
        // one goes in.
        compose.onNodeWithText("RUC").performTextClearance()
        compose.type("RUC", "20481234567")
        compose.click("Validar RUC")
        commercialData()
        compose.type("Alias", "ana")
        compose.waitForText("Este alias ya está en uso")
        compose.type("Contraseña", "secreto1")
        compose.type("Confirmar contraseña", "secreto2")
        compose.waitForText("Las contraseñas no coinciden")
        // With the passwords differing, "Continuar" must stay disabled and no store row may exist.
        compose.onNodeWithText("Continuar").assertIsNotEnabled()
        assertEquals(0, backend.stub.select("stores").size)
    }
}
