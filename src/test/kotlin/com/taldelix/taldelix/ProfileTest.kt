/*
 * Checks the profile screens through the UI: what the profile shows and where its links lead, the
 * alias cleanup and avatar upload in the edit screen, and the password change. The tests add a
 * user through BackendRule, and the edit test reads the users row to confirm what was saved.
 */
package com.taldelix.taldelix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Clicks the Volver button and waits, which returns to the previous screen.
     */
    private fun back() = compose.onNodeWithContentDescription("Volver").performClickAndWait(compose)

    @Test
    fun profileShowsTheUserAndItsLinks() {
        // 120 points is expected to show level PLATA; the default user in the edit test shows
        // BRONCE.
        launchApp(backend.addUser("ana", district = "Moche", points = 120))
        compose.click("Perfil")
        compose.waitForText("Distrito: Moche")
        compose.onNodeWithText("120 puntos").assertExists()
        compose.onNodeWithText("Nivel PLATA").assertExists()
        compose.click("Configuración")
        compose.waitForText("Licencias de código abierto")
        back()
        compose.click("Términos y privacidad")
        compose.waitForText("Términos de uso")
        back()
        compose.click("Inicio")
        compose.waitForText("Ofertas grupales en Moche")
        compose.click("Perfil")
        compose.click("Cerrar sesión")
        compose.waitForText("Inicia sesión")
    }

    @Test
    fun editProfileSanitizesTheAliasAndUploadsThePickedAvatar() {
        val ana = backend.addUser("ana")
        val scenario = launchApp(ana)
        compose.click("Perfil")
        compose.click("Editar perfil")
        compose.waitForText("Tu alias se usa para iniciar sesión.")
        val alias = compose.onNodeWithText("Alias")
        alias.performTextClearance()
        compose.click("Guardar cambios")
        // An empty alias is refused before anything is saved.
        compose.waitForText("El alias no puede estar vacío")
        // Only letters, digits, _ and . are kept, so the space and the ! are dropped while á
        // stays, giving anamaría as asserted below.
        alias.performTextInput("ana maría!")

        compose.onNodeWithContentDescription("Elegir foto").performClickAndWait(compose)
        compose.click("Galería")
        // Four bytes are enough content for the upload.
        val photo = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        scenario.onActivity {
            // Answers the pending picker with a file Uri, as if the photo had been chosen in the
            // gallery.
            val picker = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        compose.click("Guardar cambios")
        compose.waitForText("Nivel BRONCE")
        val row = backend.stub.select("users", mapOf("id" to "eq.${ana.id}")).single()
        assertEquals("anamaría", row["alias"]!!.jsonPrimitive.content)
        // The avatar URL must point into the public avatars bucket under the backend's base URL.
        assertTrue(row["avatar_url"]!!.jsonPrimitive.content.startsWith(backend.stub.baseUrl + "storage/v1/object/public/avatars/"))
        // The session copy follows the user's row within the realtime refresh.
        compose.waitForText("anamaría", timeoutMs = 15_000)
    }

    @Test
    fun changePasswordNeedsTheOldOneAndThenOnlyTheNewSignsIn() {
        launchApp(backend.addUser("ana"))
        compose.click("Perfil")
        compose.click("Cambiar contraseña")
        // A wrong current password must be refused, and the old password must still be in force
        // until the change succeeds.
        compose.type("Contraseña actual", "mala")
        compose.type("Nueva contraseña", "nueva123")
        compose.click("Guardar")
        compose.waitForText("La contraseña actual es incorrecta")
        compose.onNodeWithText("Contraseña actual").performTextClearance()
        compose.type("Contraseña actual", "secreto1")
        compose.click("Guardar")
        compose.click("Cerrar sesión")
        compose.login("ana", "secreto1")
        // After the change, the old password fails and only the new one signs in.
        compose.waitForText("Alias o contraseña incorrectos")
        compose.onNodeWithText("Contraseña").performTextClearance()
        compose.type("Contraseña", "nueva123")
        compose.click("Ingresar")
        compose.waitForText("Ofertas grupales en Trujillo")
    }
}
