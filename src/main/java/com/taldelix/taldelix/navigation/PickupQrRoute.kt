/*
 * Shows the pickup QR for the group named by the "groupId" navigation argument. The group's offer
 * is looked up in the app view model's offer list, that offer's reservations are fetched, and the
 * one belonging to the current user is passed to PickupQRScreen. The effects form a chain: offers
 * are refreshed once a user and group id exist, and reservations load only after the offer appears
 * in that list. With no active role, the route goes to login instead.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.ui.screens.groups.PickupQRScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

/**
 * Pantalla con el QR de recogida de un grupo
 */
@Composable
internal fun AnimatedContentScope.PickupQrRoute(
    backStackEntry: NavBackStackEntry,
    authViewModel: AuthViewModel,
    navController: NavHostController,
    authRepository: AuthRepository,
    appViewModel: AppViewModel,
    offerRepository: OfferRepository
) {
    LaunchedEffect(Unit) {
        // Sin rol activo se vuelve al login
        if (authViewModel.currentRole == null) {
            navController.navigate(Screen.Login.route) {
                // Popping up to 0 inclusive clears the whole back stack, so back cannot return
                // here.
                popUpTo(0) { inclusive = true }
            }
        }
    }
    // A missing argument becomes an empty id, which stops the refresh effect below from running.
    val groupId: String = backStackEntry.arguments?.getString("groupId") ?: ""
    val currentUser by authRepository.currentUser.collectAsState(null)
    val appUiState by appViewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the user id, so a sign-in change triggers a new refresh that fills
    // appUiState.offers for the lookup below.
    LaunchedEffect(groupId, currentUser?.id) {
        if (currentUser != null && groupId.isNotEmpty()) {
            appViewModel.refreshOffers()
        }
    }
    // This is null until the refreshed offers contain groupId, and it is recomputed on each
    // recomposition.
    val offer = appUiState.offers.find { it.id == groupId }
    var reservations by remember { mutableStateOf(emptyList<Reservation>()) }
    var isLoadingReservation by remember { mutableStateOf(true) }
    var hasCheckedReservation by remember { mutableStateOf(false) }
    LaunchedEffect(groupId) {
        // Al cambiar de grupo se reinicia el estado de la reserva
        if (offer == null) {
            isLoadingReservation = true
            hasCheckedReservation = false
        }
    }
    // Keyed on ids rather than objects. If either value is null it returns early, and
    // isLoadingReservation stays true so the screen keeps loading.
    LaunchedEffect(offer?.id, currentUser?.id) {
        val currentOffer = offer
        val user = currentUser
        if (currentOffer == null || user == null) return@LaunchedEffect
        isLoadingReservation = true
        reservations = offerRepository.getReservationsByOffer(currentOffer.id)
        isLoadingReservation = false
        hasCheckedReservation = true
    }
    // This is null when none of the loaded reservations belongs to the current user.
    val userReservation = reservations.find { it.userId == currentUser?.id }
    PickupQRScreen(
        offer = offer,
        reservation = userReservation,
        currentUser = currentUser,
        isLoading = isLoadingReservation,
        onBack = { navController.popBackStack() },
        onDone = {}
    )
}
