package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.store.OfferPublishedScreen
import com.taldelix.taldelix.util.Screen

/**
 * Destino final del flujo de publicación. Recibe el `offerId` como argumento de navegación;
 * si falta, se usa una cadena vacía.
 */
internal class OfferPublishedEntry(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // With no argument, the empty string reaches both the screen and the group route.
        val offerId = backStackEntry.arguments?.getString("offerId") ?: ""
        // Lambdas memoizadas por [offerId] y [navController].
        val goToGroup = remember(offerId, navController) {
            {
                // The pop stops at the dashboard without removing it, so Back from the group
                // detail lands on the dashboard instead of this screen.
                navController.navigate(Screen.StoreGroupDetail.createRoute(offerId)) {
                    popUpTo(Screen.StoreDashboard.route) { inclusive = false }
                }
            }
        }
        // Keyed only on navController because this route does not depend on offerId.
        val backToDash = remember(navController) {
            {
                // Limpia toda la pila antes de volver al dashboard.
                navController.navigate(Screen.StoreDashboard.route) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
        OfferPublishedScreen(
            offerId = offerId,
            onNavigateToGroup = goToGroup,
            onBackToDashboard = backToDash
        )
    }
}
