/*
 * Fills DoneScreen with a confirmation, a message whose noun agrees with quantity (1 gives
 * "unidad", any other count "unidades") and two labelled actions.
 */
package com.taldelix.taldelix.ui.screens.product

import androidx.compose.runtime.Composable
import com.taldelix.taldelix.ui.components.DoneScreen

@Composable
fun ReservationSuccessScreen(quantity: Int, onMyGroups: () -> Unit, onHome: () -> Unit) = DoneScreen(
    "¡Reserva confirmada!",
    "Reservaste $quantity ${if (quantity == 1) "unidad" else "unidades"}. Te avisaremos cuando el grupo esté listo para recoger.",
    "Ver mis grupos" to onMyGroups,
    "Volver al inicio" to onHome
)
