/*
 * Holds the consumer-side destinations, each written as an extension on the `AnimatedContentScope`
 * that `NavHost` supplies. Each reads its own back stack entry through `currentEntry()`. Some
 * simply forward to destination objects. Product detail, reservation success, my groups and group
 * detail are built here: they read arguments from the entry, collect `appViewModel.uiState` and
 * `authRepository.currentUser`, and start loads in `LaunchedEffect`s keyed on the argument or user
 * id. Reserving flows from product detail to the success screen and then to My groups or Home.
 * Those moves pop earlier entries so that back does not reopen finished steps.
 */
package com.taldelix.taldelix.navigation

import android.content.Intent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.ui.screens.groups.GroupDetailScreen
import com.taldelix.taldelix.ui.screens.groups.MyGroupsScreen
import com.taldelix.taldelix.ui.screens.product.ProductDetailScreen
import com.taldelix.taldelix.ui.screens.product.ReservationSuccessScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen
import kotlinx.coroutines.launch

/**
 * The destination object is invoked with the scope and the entry, the same pair the `composable`
 * block would pass.
 */
@Composable
internal fun AnimatedContentScope.homeComposable(
    authViewModel: AuthViewModel, navController: NavHostController, appViewModel: AppViewModel,
    authRepository: AuthRepository, productRepository: ProductRepository
) = HomeDestination(authViewModel, navController, appViewModel, authRepository, productRepository)(this, currentEntry())

/**
 * Unlike the other wrappers, `ModeSwitchRoute` receives the scope as its first argument rather
 * than through invocation.
 */
@Composable
internal fun AnimatedContentScope.modeSwitchingComposable(authViewModel: AuthViewModel, navController: NavHostController) =
    ModeSwitchRoute(this, currentEntry(), authViewModel, navController)

@Composable
internal fun AnimatedContentScope.productDetailComposable(
    authViewModel: AuthViewModel, navController: NavHostController, appViewModel: AppViewModel,
    authRepository: AuthRepository, productRepository: ProductRepository
) {
    // A missing argument becomes an empty id, which the loaders below receive unchanged.
    val productId = currentEntry().arguments?.getString("productId") ?: ""
    val appUiState = appViewModel.uiState.collectAsStateWithLifecycle()
    val currentUser by authRepository.currentUser.collectAsState()
    val product = remember { mutableStateOf<Product?>(null) }
    val isLoadingProduct = remember { mutableStateOf(true) }
    val offerRepository = remember { OfferRepository() }
    val scope = rememberCoroutineScope()
    var isReserving by remember { mutableStateOf(false) }
    var reserveError by remember { mutableStateOf<String?>(null) }

    // Keyed on `Unit`, so the access check runs once per entry of this destination.
    LaunchedEffect(Unit) { redirectToLoginIfNotClient(authViewModel, navController) }
    // Restarts only when the product id changes. The user's district is read as it is at that
    // moment.
    LaunchedEffect(productId) {
        loadProduct(productRepository, productId, appViewModel, currentUser?.district, isLoadingProduct, appUiState, product)
    }
    // Runs again whenever the shared product list changes, so a product loaded later into
    // `appUiState` can still be selected here.
    LaunchedEffect(appUiState.value.products) { selectProduct(appUiState, productId, product, isLoadingProduct) }

    // The newest offer of the product is its group.
    val offer = appUiState.value.offers.filter { it.productId == productId }.maxByOrNull { it.createdAt }
    ProductDetailScreen(
        product = product.value,
        offer = offer,
        user = currentUser,
        isLoading = isLoadingProduct.value,
        isReserving = isReserving,
        errorMessage = reserveError,
        onBack = { navController.popBackStack() },
        onReserve = { quantity ->
            val user = currentUser
            if (offer != null && user != null) {
                // Set before launching, so the screen shows the reserving state at once. Taps
                // while `offer` or `user` is null do nothing.
                isReserving = true
                scope.launch {
                    // `quantity` comes from the screen. For example, reserving 3 units produces
                    // the route `ReservationSuccess.createRoute(3)` below.
                    offerRepository.createReservation(offer, user, quantity)
                        .onSuccess {
                            // The offer is fetched again before leaving, so the group state held
                            // in `appViewModel` can pick up the new reservation.
                            appViewModel.fetchOfferById(offer.id)
                            navController.navigate(Screen.ReservationSuccess.createRoute(quantity)) {
                                // Removing product detail from the stack means back from the
                                // success screen goes to whatever was below it, not to the form.
                                popUpTo(Screen.ProductDetail.route) { inclusive = true }
                            }
                        }
                        .onFailure { reserveError = "No se pudo reservar: ${it.message}" }
                    // Cleared after success or failure. A failure leaves the user on this screen
                    // with `reserveError` shown.
                    isReserving = false
                }
            }
        }
    )
}

@Suppress("UNUSED_PARAMETER")
@Composable
internal fun AnimatedContentScope.reservationSuccessComposable(
    authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository, appViewModel: AppViewModel
) {
    // The fallback of 1 applies only when the entry has no arguments bundle; `Bundle.getInt`
    // returns 0 for a missing key.
    val quantity = currentEntry().arguments?.getInt("quantity") ?: 1
    ReservationSuccessScreen(
        quantity = quantity,
        onMyGroups = { navController.navigate(Screen.MyGroups.route) { popUpTo(Screen.Home.route) } },
        onHome = { navController.navigate(Screen.Home.route) { popUpTo(Screen.Home.route) { inclusive = true } } }
    )
}

@Composable
internal fun AnimatedContentScope.myGroupsComposable(
    authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository,
    appViewModel: AppViewModel, offerRepository: OfferRepository
) {
    val currentUser by authRepository.currentUser.collectAsState()
    // With no user, the id is empty, and the effects below treat it as unset.
    val currentUserId = currentUser?.id ?: ""
    val uiState by appViewModel.uiState.collectAsStateWithLifecycle()
    var userReservations by remember { mutableStateOf(emptyList<Reservation>()) }

    LaunchedEffect(Unit) {
        redirectIfNotClient(authViewModel, navController)
        refreshOffersOnMyGroups(currentUserId, appViewModel)
    }
    // This effect and the next restart whenever the signed-in user's id changes, including when it
    // first becomes known after being empty.
    LaunchedEffect(currentUserId) { refreshOffersOnUserIdChange(currentUserId, appViewModel) }
    LaunchedEffect(currentUserId) {
        fetchOffersIfUserSet(currentUserId, appViewModel)
        if (currentUserId.isNotBlank()) {
            // A failed fetch becomes an empty list, so the screen shows no groups rather than
            // crashing. A blank id skips the fetch and keeps the current list.
            userReservations = runCatching { offerRepository.fetchReservationsByUser(currentUserId) }.getOrDefault(emptyList())
        }
        loadUserReservations(currentUserId, offerRepository, userReservations)
    }

    // Several reservations for one offer count once. For example, reservations on offers A, A and
    // B give `{A, B}`, and only those offers from `uiState` are listed.
    val joined = userReservations.map { it.offerId }.toSet()
    MyGroupsScreen(
        offers = uiState.offers.filter { it.id in joined },
        reservations = userReservations,
        onGroupClick = { navController.navigate(Screen.GroupDetail.createRoute(it)) },
        onNavigate = { route -> navController.navigate(route) { launchSingleTop = true } }
    )
}

@Composable
internal fun AnimatedContentScope.groupDetailComposable(
    authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository,
    appViewModel: AppViewModel, offerRepository: OfferRepository
) {
    // The group id is the offer id. It is matched against `uiState.offers` below.
    val groupId = currentEntry().arguments?.getString("groupId") ?: ""
    val currentUserState = authRepository.currentUser.collectAsState()
    val uiState by appViewModel.uiState.collectAsStateWithLifecycle()
    val reservations = remember { mutableStateOf(emptyList<Reservation>()) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    LaunchedEffect(Unit) { navigateToLoginIfNotClient(authViewModel, navController) }
    // Keyed on both ids, so the details are fetched again when the signed-in user changes.
    LaunchedEffect(groupId, currentUserState.value?.id) { fetchOfferDetails(appViewModel, groupId, currentUserState) }
    // Stays null until the offer is present in the shared state. The screen receives that null.
    val offer = uiState.offers.find { it.id == groupId }
    // Failures while loading reservations are swallowed, and the last list is kept. The load runs
    // again whenever the offer object changes.
    LaunchedEffect(offer) { runCatching { loadOfferReservations(offer, offerRepository, reservations) } }

    GroupDetailScreen(
        offer = offer,
        reservations = reservations.value,
        currentUser = currentUserState.value,
        onBack = { navController.popBackStack() },
        onShare = {
            val user = currentUserState.value
            if (offer != null && user != null) {
                // The shared text embeds the product name and the group price, formatted as soles.
                val text = "¡Únete a mi grupo de ${offer.productName} en TaldeLix a S/ ${offer.groupPrice}!"
                // A chooser with no title lets the user pick any app that accepts plain text.
                context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
                // Points are requested as soon as the chooser opens. The code does not wait to
                // learn whether anything was actually shared.
                scope.launch { awardGroupSharePoints(authRepository, user) }
            }
        },
        onPickupQr = { navController.navigate(Screen.PickupQR.createRoute(groupId)) }
    )
}

/**
 * The pickup QR route takes the entry directly rather than running as an invoked destination.
 */
@Composable
internal fun AnimatedContentScope.pickupQrComposable(
    authViewModel: AuthViewModel, navController: NavHostController, authRepository: AuthRepository,
    appViewModel: AppViewModel, offerRepository: OfferRepository
) = PickupQrRoute(currentEntry(), authViewModel, navController, authRepository, appViewModel, offerRepository)

@Composable
internal fun AnimatedContentScope.profileComposable(authRepository: AuthRepository, authViewModel: AuthViewModel, navController: NavHostController) =
    ProfileRouteContent(authRepository, authViewModel, navController)(this, currentEntry())

@Composable
internal fun AnimatedContentScope.editProfileComposable(authRepository: AuthRepository, authViewModel: AuthViewModel, navController: NavHostController) =
    EditProfileDestination(authRepository, authViewModel, navController)(this, currentEntry())

@Composable
internal fun AnimatedContentScope.changePasswordComposable(authRepository: AuthRepository, navController: NavHostController, authViewModel: AuthViewModel) =
    ChangePasswordDestination(authRepository, navController, authViewModel)(this, currentEntry())

@Composable
internal fun AnimatedContentScope.settingsComposable(navController: NavHostController) =
    SettingsDestination(navController)(this, currentEntry())

@Composable
internal fun AnimatedContentScope.termsAndPrivacyComposable(navController: NavHostController) =
    TermsAndPrivacyDestination(navController)(this, currentEntry())
