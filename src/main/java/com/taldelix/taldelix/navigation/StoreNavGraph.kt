/*
 * Registers a nested navigation graph for the store side of the app, entered at the store
 * dashboard, and gives each screen the shared view models, navigation controller and repositories
 * it needs. Only the dashboard runs extra side effects: it checks the user's role, loads the
 * store's products and offers, and starts realtime updates for the current store id, then stops
 * those updates when it leaves composition. Routes that take a groupId read it from the back stack
 * entry's arguments and use an empty string when it is missing.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument

import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.data.repository.StoreRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.RealtimeContext
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

fun NavGraphBuilder.storeNavGraph(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    authRepository: AuthRepository,
    productRepository: ProductRepository,
    offerRepository: OfferRepository,
    storeRepository: StoreRepository
) {
    // Navigating to the "store_graph" route opens the dashboard, because it is this graph's start
    // destination.
    navigation(startDestination = Screen.StoreDashboard.route, route = "store_graph") {
        composable(Screen.StoreDashboard.route) {
            // Read on each recomposition, so the effects below see a new value once a store
            // becomes known or changes.
            val storeId = authViewModel.currentStore?.id
            // Keyed on Unit, the role check runs once each time the dashboard enters composition
            // and not again on recomposition.
            LaunchedEffect(Unit) {
                redirectIfNotBodeguero(authViewModel, navController)
            }
            // Keyed on storeId, so data is fetched again when the signed-in store changes, and it
            // does nothing while no store is known.
            LaunchedEffect(storeId) {
                loadStoreData(storeId, appViewModel)
            }
            // This effect is separate from the data load and keyed on the same id, so a store
            // change restarts realtime updates for the new id as well as reloading the data.
            LaunchedEffect(storeId) {
                startStoreRealtime(storeId, appViewModel)
            }
            // onDispose runs when the dashboard's content leaves composition, for example when
            // another destination replaces it or it is popped. That stops the updates started
            // above, so they do not keep running for a screen that is no longer shown.
            DisposableEffect(Unit) {
                onDispose {
                    appViewModel.stopRealtimeUpdates()
                }
            }
            StoreDashboardScreen(
                authViewModel = authViewModel,
                navController = navController,
                appViewModel = appViewModel
            )
        }
        composable(
            route = Screen.OfferPublished.route,
            arguments = listOf(navArgument("offerId") { type = NavType.StringType })
        ) {
            OfferPublishedScreen(
                navController = navController
            )
        }
        composable(Screen.PublishProduct.route) {
            PublishProductScreen(
                authViewModel = authViewModel,
                navController = navController,
                authRepository = authRepository,
                appViewModel = appViewModel,
                storeRepository = storeRepository,
                offerRepository = offerRepository
            )
        }
        composable(Screen.MyProducts.route) {
            MyProductsScreen(
                authViewModel = authViewModel,
                navController = navController,
                appViewModel = appViewModel
            )
        }
        composable(
            route = Screen.StoreGroupDetail.route,
            arguments = listOf(navArgument("groupId") { type = NavType.StringType })
        ) { backStackEntry ->
            val groupId = backStackEntry.arguments?.getString("groupId") ?: ""
            // If the argument is absent, the screen receives an empty groupId rather than null.
            StoreGroupDetailScreen(
                groupId = groupId,
                authViewModel = authViewModel,
                navController = navController,
                appViewModel = appViewModel,
                authRepository = authRepository,
                offerRepository = offerRepository
            )
        }
        // The default value makes groupId optional, so this route can be opened without a group,
        // and the screen then receives an empty string.
        composable(
            route = Screen.ScanQR.route,
            arguments = listOf(navArgument("groupId") { type = NavType.StringType; defaultValue = "" })
        ) { backStackEntry ->
            val groupId = backStackEntry.arguments?.getString("groupId") ?: ""
            ScanQRScreen(
                groupId = groupId,
                authViewModel = authViewModel,
                navController = navController,
                authRepository = authRepository,
                offerRepository = offerRepository,
                appViewModel = appViewModel
            )
        }
        composable(Screen.StoreProfile.route) {
            StoreProfileScreen(
                authViewModel = authViewModel,
                navController = navController,
                authRepository = authRepository
            )
        }
        composable(Screen.ChangePassword.route) {
            ChangePasswordScreen(
                authRepository = authRepository,
                navController = navController,
                authViewModel = authViewModel
            )
        }
        composable(Screen.StoreSubscriptionPro.route) {
            StoreSubscriptionProScreen(
                authViewModel = authViewModel,
                storeRepository = storeRepository,
                navController = navController
            )
        }
    }
}

private fun loadStoreData(storeId: String?, appViewModel: AppViewModel) {
    // A null id skips both fetches. A blank but non-null id still triggers them, unlike the
    // realtime guard below, which also rejects blank ids.
    if (storeId != null) {
        appViewModel.fetchProducts("")
        appViewModel.fetchOffersByStore(storeId)
    }
}

private fun startStoreRealtime(storeId: String?, appViewModel: AppViewModel) {
    // isNullOrBlank rejects null, empty and whitespace-only ids, so no realtime context is ever
    // built without a usable store id.
    if (!storeId.isNullOrBlank()) {
        appViewModel.startRealtimeUpdates(RealtimeContext(storeId = storeId))
    }
}

// Sends users without the store role back to the store login, dropping the dashboard from the back stack.
private fun redirectIfNotBodeguero(authViewModel: AuthViewModel, navController: NavController) {
    // Any role value other than BODEGUERO triggers the redirect.
    if (authViewModel.currentRole != UserRole.BODEGUERO) {
        navController.navigate(Screen.LoginBodega.route) {
            // Because the dashboard is popped inclusively, pressing back on the login screen
            // cannot return to the dashboard.
            popUpTo(Screen.StoreDashboard.route) { inclusive = true }
        }
    }
}
