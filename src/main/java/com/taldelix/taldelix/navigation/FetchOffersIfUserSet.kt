package com.taldelix.taldelix.navigation

import com.taldelix.taldelix.ui.viewmodel.AppViewModel

/**
 * Obtiene las ofertas relevantes para el usuario.
 * Se debe llamar cuando el userId está disponible.
 */
suspend fun fetchOffersIfUserSet(
    currentUserId: String,
    appViewModel: AppViewModel
) {
    // A blank or whitespace-only id skips the fetch instead of querying with an empty user.
    if (currentUserId.isNotBlank()) {
        appViewModel.fetchOffers(currentUserId)
    }
}
