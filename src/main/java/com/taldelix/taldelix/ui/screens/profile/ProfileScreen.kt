/*
 * Shows the signed-in user's profile under a bottom navigation bar, or a sign-in prompt when user
 * is null. The profile lists alias, district, points and level, then one outlined button per
 * settings action and a logout button; every action only calls the callback it was given.
 */
package com.taldelix.taldelix.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.BottomNavBar
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.ErrorRed
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton
import com.taldelix.taldelix.util.Screen

@Suppress("UNUSED_PARAMETER")
@Composable
fun ProfileScreen(
    user: User?,
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onChangePassword: () -> Unit,
    onModeSwitching: () -> Unit,
    onTermsAndPrivacy: () -> Unit,
    onLogout: () -> Unit,
    onHome: () -> Unit,
    onMyGroups: () -> Unit,
    onSettings: () -> Unit,
    onLogin: () -> Unit
) {
    // The bar is told Profile is current; only the Home and MyGroups routes are handled, and any
    // other route, this one included, does nothing.
    Scaffold(bottomBar = {
        BottomNavBar(Screen.Profile.route, { route ->
            when (route) {
                Screen.Home.route -> onHome()
                Screen.MyGroups.route -> onMyGroups()
            }
        })
    }) { padding ->
        if (user == null) {
            Column(Modifier.fillMaxSize().padding(padding).padding(24.dp), verticalArrangement = Arrangement.Center) {
                CenteredMessage("Inicia sesión para ver tu perfil")
                PrimaryButton("Iniciar sesión", onLogin)
            }
            // Ends the content lambda so the profile below is never drawn without a user, and lets
            // the compiler treat user as non-null from here on.
            return@Scaffold
        }
        // Scaffold padding comes first so content stays clear of the bar; the 20 dp padding sits
        // inside the scroll and moves with the content.
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(user.alias, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            // A blank district reads "Sin distrito".
            Text("Distrito: ${user.district.ifBlank { "Sin distrito" }}", color = Muted)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text("${user.points} puntos", fontSize = 20.sp, fontWeight = FontWeight.SemiBold, color = Accent)
                    Text("Nivel ${user.level.name}", color = Muted)
                }
            }
            // Each pair becomes a full-width button in this order, so adding an action is one more
            // pair.
            listOf(
                "Editar perfil" to onEditProfile,
                "Cambiar contraseña" to onChangePassword,
                "Configuración" to onSettings,
                "Cambiar a modo bodega" to onModeSwitching,
                "Términos y privacidad" to onTermsAndPrivacy
            ).forEach { (label, onClick) ->
                OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(label) }
            }
            // Kept apart from the list and drawn in red.
            TextButton(onClick = onLogout) { Text("Cerrar sesión", color = ErrorRed) }
        }
    }
}
