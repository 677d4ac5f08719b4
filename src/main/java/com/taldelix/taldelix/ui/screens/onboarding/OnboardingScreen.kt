/*
 * Draws a stateless welcome: the app name, a tagline and a short description stacked in a centred
 * column, then a primary button that calls onStart and a text button that calls onHaveAccount. The
 * screen makes no navigation choice itself; whatever each action leads to is set by the callbacks
 * the caller passes in.
 */
package com.taldelix.taldelix.ui.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** The welcome shown on the first launch; both actions lead on to Login. */
@Composable
fun OnboardingScreen(onStart: () -> Unit, onHaveAccount: () -> Unit) {
    // spacedBy with CenterVertically puts 16 dp between the children and also centres the whole
    // group in the full-screen column, so the content sits in the middle rather than starting at
    // the top.
    Column(
        modifier = Modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("TaldeLix", fontSize = 36.sp, fontWeight = FontWeight.Bold, color = Accent)
        Text("Compra en grupo en la bodega de tu barrio", fontSize = 20.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        Text(
            "Únete a ofertas grupales de tu distrito, reserva tus unidades y recógelas con tu código QR.",
            color = Muted, textAlign = TextAlign.Center
        )
        PrimaryButton("Comenzar", onStart)
        TextButton(onClick = onHaveAccount) { Text("Ya tengo una cuenta", color = Accent) }
    }
}
