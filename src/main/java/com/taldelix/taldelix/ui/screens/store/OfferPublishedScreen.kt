/*
 * Shows the done screen after publishing, pairing each of two labeled actions with its callback:
 * viewing the group, or returning to the dashboard.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.runtime.Composable
import com.taldelix.taldelix.ui.components.DoneScreen

@Suppress("UNUSED_PARAMETER")
@Composable
fun OfferPublishedScreen(offerId: String, onNavigateToGroup: () -> Unit, onBackToDashboard: () -> Unit) = DoneScreen(
    "¡Oferta publicada!",
    "Los clientes de tu distrito ya pueden unirse al grupo.",
    "Ver grupo" to onNavigateToGroup,
    "Volver al panel" to onBackToDashboard
)
