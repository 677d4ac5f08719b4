/*
 * Composes the warehouse products screen for the signed-in store. Users without the BODEGUERO role
 * are sent to the warehouse login. For the current store it loads products and offers and keeps a
 * realtime subscription tied to the store id. It then passes that store's offers, filtered from
 * shared app state, to MyProductsScreen along with the navigation callbacks.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.store.MyProductsScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.RealtimeContext
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

@Composable
internal fun MyProductsDestination(
    authViewModel: AuthViewModel,
    navController: NavHostController,
    appViewModel: AppViewModel,

    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Redirigir si no es rol Bodeguero
    LaunchedEffect(Unit) {
        // This effect runs once when the destination enters composition. Popping MyProducts
        // inclusively removes this screen from the back stack, so going back from the login page
        // does not return here.
        if (authViewModel.currentRole != UserRole.BODEGUERO) {
            navController.navigate(Screen.LoginBodega.route) {
                popUpTo(Screen.MyProducts.route) { inclusive = true }
            }
        }
    }

    // With no current store both ids are null, so no load or subscription starts and the lists
    // below stay empty.
    val currentStore = authViewModel.currentStore
    val storeId = currentStore?.id
    val storeOwnerId = currentStore?.ownerId

    val appState by appViewModel.uiState.collectAsStateWithLifecycle()

    // Load products and this store's offers
    LaunchedEffect(storeOwnerId, storeId) {
        if (storeId != null) {
            appViewModel.fetchProducts("")
            appViewModel.fetchOffersByStore(storeId)
        }
    }

    // ── Realtime: subscribe to this store's updates ──────────────────────────
    LaunchedEffect(storeId) {
        // A blank id is skipped here but not in the loading effect, so a blank id still fetches
        // but opens no subscription.
        if (!storeId.isNullOrBlank()) {
            appViewModel.startRealtimeUpdates(
                context = RealtimeContext(storeId = storeId)
            )
        }
    }
    // Keyed on storeId, so changing the store or leaving the screen stops the current
    // subscription. The effect above then subscribes again for a new non-blank id.
    DisposableEffect(storeId) {
        onDispose { appViewModel.stopRealtimeUpdates() }
    }

    // appState may hold other stores' products. With storeId "s1", a product whose storeId is "s2"
    // is dropped.
    val allProducts = if (storeId != null) {
        appState.products.filter { it.storeId == storeId }
    } else {
        emptyList()
    }

    val storeGroups: List<com.taldelix.taldelix.data.model.Group> = emptyList()

    val storeOffers = if (storeId != null) {
        appState.offers.filter { it.storeId == storeId }
    } else {
        emptyList()
    }

    MyProductsScreen(
        groups = storeGroups,
        offers = storeOffers,
        onGroupClick = { groupId ->
            navController.navigate(Screen.StoreGroupDetail.createRoute(groupId))
        },
        onOfferClick = { offerId ->
            navController.navigate(Screen.StoreGroupDetail.createRoute(offerId))
        },
        onBackClick = { navController.popBackStack() },
        onDashboardClick = { navController.navigate(Screen.StoreDashboard.route) },
        onPerfilClick = { navController.navigate(Screen.StoreProfile.route) }
    )
}
