/*
 * Renders fixed text: a heading and paragraph for terms of use, then one for privacy, inside a
 * titled scaffold whose back action calls onBack. It keeps no state and takes no data, so changing
 * the wording means editing these strings.
 */
package com.taldelix.taldelix.ui.screens.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted

@Composable
fun TermsAndPrivacyScreen(onBack: () -> Unit) {
    FormScaffold("Términos y privacidad", onBack) {
        Text("Términos de uso", fontWeight = FontWeight.SemiBold)
        Text(
            "TaldeLix une a clientes y bodegas de un mismo distrito en compras grupales. Una reserva " +
                "te compromete a recoger tus unidades en la bodega cuando el grupo se completa.",
            color = Muted
        )
        Text("Privacidad", fontWeight = FontWeight.SemiBold)
        Text(
            "Guardamos tu alias, tu distrito, tus puntos y tus reservas para operar los grupos. " +
                "Tu bodega solo ve tu alias y las unidades que reservaste.",
            color = Muted
        )
    }
}
