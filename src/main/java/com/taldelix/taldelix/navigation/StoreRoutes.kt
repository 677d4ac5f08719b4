/*
 * Holds the store-side destinations. Several functions only forward to destination objects,
 * passing the current entry. The group detail screen keeps local load flags and runs three
 * effects: a repeating fetch keyed on the group id, a retry keyed on whether the offer exists, and
 * a reservations load keyed on the offer. Scanning a QR refreshes the shared offers. The profile
 * screen offers logout, which clears the back stack. The subscription screen tracks the purchased
 * plan locally.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.StorePlan
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.ui.screens.store.ScanQRContent
import com.taldelix.taldelix.ui.screens.store.StoreGroupDetailContent
import com.taldelix.taldelix.ui.screens.store.StoreProfileContent
import com.taldelix.taldelix.ui.screens.store.StoreSubscriptionProContent
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

/**
 * Not a scope extension, so the destination receives no scope or entry here.
 */
@Composable
internal fun StoreDashboardScreen(authViewModel: AuthViewModel, navController: NavHostController, appViewModel: AppViewModel) =
    StoreDashboardDestination(authViewModel, navController, appViewModel)

@Composable
internal fun AnimatedContentScope.OfferPublishedScreen(navController: NavHostController) =
    with(OfferPublishedEntry(navController)) { invoke(currentEntry()) }

@Composable
internal fun AnimatedContentScope.PublishProductScreen(
    authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository,
    appViewModel: AppViewModel, storeRepository: StoreRepository, offerRepository: OfferRepository
) = with(PublishProductEntry(authViewModel, navController, authRepository, appViewModel, storeRepository, offerRepository)) {
    // Invoked inside the `with` block, so the call resolves against `PublishProductEntry`, with
    // the scope as receiver.
    invoke(currentEntry())
}

/**
 * This destination takes the scope and the entry as ordinary arguments.
 */
@Composable
internal fun AnimatedContentScope.MyProductsScreen(authViewModel: AuthViewModel, navController: NavHostController, appViewModel: AppViewModel) =
    MyProductsDestination(authViewModel, navController, appViewModel, this, currentEntry())

@Composable
internal fun AnimatedContentScope.ChangePasswordScreen(authRepository: AuthRepository, navController: NavHostController, authViewModel: AuthViewModel) =
    ChangePasswordDestination(authRepository, navController, authViewModel)(this, currentEntry())

/** A group of the store: its offer and participants, read again every 5 seconds while open. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun StoreGroupDetailScreen(
    groupId: String, authViewModel: AuthViewModel, navController: NavHostController,
    appViewModel: AppViewModel, authRepository: AuthRepository, offerRepository: OfferRepository
) {
    val uiState by appViewModel.uiState.collectAsStateWithLifecycle()
    val currentUserState = authRepository.currentUser.collectAsState()
    val groupLoadError = remember { mutableStateOf<String?>(null) }
    val isLoadingGroup = remember { mutableStateOf(true) }
    val isLoadingReservation = remember { mutableStateOf(true) }
    val hasCheckedReservation = remember { mutableStateOf(false) }
    val reservations = remember { mutableStateOf(emptyList<Reservation>()) }
    // Looked up in the shared state on each recomposition. It becomes non-null once a fetch has
    // placed the group there.
    val offer = uiState.offers.find { it.id == groupId }

    LaunchedEffect(Unit) { storeGroupDetailLoginRedirect(authViewModel, navController) }
    // Keyed on the group id only, so the loop keeps running while this entry stays composed and
    // restarts if the id changes.
    LaunchedEffect(groupId) { groupFetchLoop(groupId, appViewModel, groupLoadError, isLoadingGroup) }
    // The keys are booleans, so this effect restarts when the offer appears or disappears or the
    // loading flag flips, not when a refresh changes the offer's contents.
    LaunchedEffect(offer == null, isLoadingGroup.value) {
        groupFetchRetry(offer, groupId, appViewModel, isLoadingGroup, groupLoadError)
    }
    // The reservations are read when the offer appears and again whenever a refresh changes it.
    LaunchedEffect(offer) {
        markReservationCheckStart(offer, isLoadingReservation, hasCheckedReservation)
        loadOfferReservations(offer, offerRepository, currentUserState, isLoadingReservation, hasCheckedReservation, reservations)
    }

    StoreGroupDetailContent(
        offer = offer,
        reservations = reservations.value,
        isLoading = isLoadingGroup.value || (offer != null && isLoadingReservation.value && !hasCheckedReservation.value),
        errorMessage = groupLoadError.value,
        onBack = { navController.popBackStack() },
        onScanQr = { navController.navigate(Screen.ScanQR.createRoute(groupId)) }
    )
}

@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ScanQRScreen(
    groupId: String, authViewModel: AuthViewModel, navController: NavHostController,
    authRepository: AuthRepository, offerRepository: OfferRepository, appViewModel: AppViewModel
) {
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { navigateToBodegaLogin(authViewModel, navController) }
    ScanQRContent(
        groupId = groupId,
        onBack = { navController.popBackStack() },
        onQRScanned = { scope.launch { appViewModel.refreshOffers() } }
    )
}

@Composable
internal fun StoreProfileScreen(authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository) {
    // The login check runs once per entry, while the content below composes straight away.
    LaunchedEffect(Unit) { checkBodegaLogin(authViewModel, navController) }
    val user by authRepository.currentUser.collectAsState()
    StoreProfileContent(
        store = authViewModel.currentStore,
        user = user,
        onBack = { navController.popBackStack() },
        onChangePassword = { navController.navigate(Screen.ChangePassword.route) },
        onPro = { navController.navigate(Screen.StoreSubscriptionPro.route) },
        onLogout = {
            authViewModel.logout()
            navController.navigate(Screen.LoginBodega.route) { popUpTo(0) { inclusive = true } }
        }
    )
}

@Composable
internal fun StoreSubscriptionProScreen(navController: NavHostController, authViewModel: AuthViewModel, storeRepository: StoreRepository) {
    val scope = rememberCoroutineScope()
    // Remembered without a key, so the plan is read from the store only on first composition.
    // After that it changes only through a purchase result. With no store, it starts as FREE.
    val plan = remember { mutableStateOf(authViewModel.currentStore?.plan ?: StorePlan.FREE) }
    val message = remember { mutableStateOf<String?>(null) }
    val isBuying = remember { mutableStateOf(false) }
    StoreSubscriptionProContent(
        plan = plan.value,
        message = message.value,
        isBuying = isBuying.value,
        onBack = { navController.popBackStack() },
        onBuy = {
            val store = authViewModel.currentStore ?: return@StoreSubscriptionProContent
            isBuying.value = true
            scope.launch {
                storeRepository.purchasePro(store)
                    .onSuccess {
                        plan.value = it
                        // A successful call can still return FREE, which is reported as an
                        // incomplete payment rather than an error.
                        message.value = if (it == StorePlan.PRO) "¡Ya eres PRO!" else "El pago no se completó: sigues en el plan FREE."
                    }
                    .onFailure { message.value = "No se pudo procesar el pago: ${it.message}" }
                // Cleared after either outcome, so the buy button works again.
                isBuying.value = false
            }
        }
    )
}
