/*
 * Maps the mode named in a navigation route to a target, then shows a centered prompt asking the
 * user to log out before entering that mode. The title and explanation change only with whether
 * the target is the store mode. Its single button hands control back through onLogout, so the
 * caller performs the logout and any navigation.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** The mode to switch to, as the ModeSwitching route writes it. */
enum class ModeSwitchTarget(val routeValue: String) {
    /**
     * Each entry holds the exact text matched against the route argument. The match is
     * case-sensitive, so "Bodeguero" falls back to CLIENTE.
     */
    CLIENTE("cliente"), BODEGUERO("bodeguero");

    companion object {
        /** An absent or unknown value means the client mode. */
        fun fromRoute(value: String?) = entries.firstOrNull { it.routeValue == value } ?: CLIENTE
    }
}

@Composable
fun ModeSwitchingScreen(target: ModeSwitchTarget, onLogout: () -> Unit) {
    // Every target other than BODEGUERO is treated as client mode for both texts below.
    val store = target == ModeSwitchTarget.BODEGUERO
    Column(
        Modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(if (store) "Cambiar a modo bodega" else "Cambiar a modo cliente", fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(
            "Cerraremos tu sesión actual para que ingreses con tu cuenta de " + if (store) "bodega." else "cliente.",
            color = Muted, textAlign = TextAlign.Center
        )
        PrimaryButton("Cerrar sesión y continuar", onLogout)
    }
}
