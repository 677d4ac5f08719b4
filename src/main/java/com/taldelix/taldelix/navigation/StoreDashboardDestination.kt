/*
 * Guards the store dashboard route, loads the signed-in store's data and offers through
 * AppViewModel, filters the shared UI state down to that store and hands the results to
 * StoreDashboardScreen together with navigation callbacks. The role check runs once on first
 * composition. The data load reruns whenever the owner id or store id changes. The offers listener
 * is tied to storeId: it starts for each non-null id and is stopped when storeId changes or the
 * destination leaves composition.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.data.model.GroupStatus
import com.taldelix.taldelix.data.model.StorePlan
import com.taldelix.taldelix.ui.screens.store.StoreDashboardScreen
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

@Composable
internal fun StoreDashboardDestination(
    authViewModel: AuthViewModel,
    navController: NavHostController,
    appViewModel: AppViewModel
) {
    // Only store owners may stay on the dashboard
    LaunchedEffect(Unit) {
        if (authViewModel.currentRole != UserRole.BODEGUERO) {
            navController.navigate(Screen.LoginBodega.route) {
                // Removing the dashboard inclusively means the back button cannot return to it
                // after the redirect.
                popUpTo(Screen.StoreDashboard.route) { inclusive = true }
            }
        }
    }

    val storeOwner = authViewModel.currentStore
    val storeId = storeOwner?.id
    val ownerUserId = storeOwner?.ownerId
    val appUiState by appViewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on both ids, so a change to either reloads the data; a null store id skips the load.
    LaunchedEffect(ownerUserId, storeId) {
        if (storeId != null) {
            appViewModel.loadStoreData(storeId)
        }
    }
    LaunchedEffect(storeId) {
        if (storeId != null) {
            appViewModel.startStoreOffersListener(storeId)
        }
    }
    // Keyed on storeId like the listener start above, so a store switch or leaving the screen
    // stops the listener.
    DisposableEffect(storeId) {
        onDispose {
            appViewModel.stopStoreOffersListener()
        }
    }

    // The shared product list may hold other stores' items, so it is filtered by store id; with no
    // store the list is empty.
    val myProducts = if (storeId != null) {
        appUiState.products.filter { it.storeId == storeId }
    } else {
        emptyList()
    }
    val storeGroups = emptyList<Group>()
    val activeGroups = storeGroups.filter { it.status == GroupStatus.ACTIVE && !it.isExpired }
    val storeOffers = if (storeId != null) {
        appUiState.offers.filter { it.storeId == storeId }
    } else {
        emptyList()
    }
    // The first non-null name wins: no alias but a commercial name gives the commercial name, and
    // with no store or all names null it falls back to "Bodega".
    val ownerAlias = storeOwner?.ownerAlias
        ?: storeOwner?.commercialName
        ?: storeOwner?.name
        ?: "Bodega"
    val storePlan = storeOwner?.plan ?: StorePlan.FREE

    // The arguments are positional, so their order must match StoreDashboardScreen's parameter
    // order.
    StoreDashboardScreen(
        myProducts,
        activeGroups,
        storeOffers,
        ownerAlias,
        storePlan,
        { navController.navigate(Screen.PublishProduct.route) },
        {
            navController.navigate(Screen.MyProducts.route) {
                launchSingleTop = true
            }
        },
        { groupId -> navController.navigate(Screen.StoreGroupDetail.createRoute(groupId)) },
        { offerId -> navController.navigate(Screen.StoreGroupDetail.createRoute(offerId)) },
        { navController.navigate(Screen.ScanQR.createRoute()) },
        { navController.popBackStack() },
        {
            navController.navigate(Screen.MyProducts.route) {
                launchSingleTop = true
            }
        },
        { navController.navigate(Screen.StoreProfile.route) },
        {
            // Logout happens only while the role is still BODEGUERO, and the dashboard is then
            // cleared from the back stack.
            if (authViewModel.currentRole == UserRole.BODEGUERO) {
                authViewModel.logout()
                navController.navigate(Screen.Login.route) {
                    popUpTo(Screen.StoreDashboard.route) { inclusive = true }
                }
            }
        }
    )
}
