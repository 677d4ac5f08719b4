/*
 * Shows the store registration modal as a navigation destination and gives it two callbacks built
 * on the shared NavHostController. One pushes the RUC validation route and the other pops one
 * back-stack entry; neither the animation scope nor the back-stack entry is read.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.store.BodegaRegistrationModalScreen
import com.taldelix.taldelix.util.Screen

internal class AuthNavGraphBodegaRoute(
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Keyed on navController, so the lambda keeps its identity across recompositions and the
        // screen is not handed a new callback each time.
        val onContinue = remember<() -> Unit>(navController) {
            { navController.navigate(Screen.BodegaValidateRUC.route) }
        }
        val onBack = remember<() -> Unit>(navController) {
            { navController.popBackStack() }
        }
        BodegaRegistrationModalScreen(onContinue, onBack)
    }
}
