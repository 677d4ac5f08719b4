/*
 * Backs a route that switches modes by turning its mode argument into a target and passing the
 * screen a logout callback. The callback logs out, then opens the store login for the BODEGUERO
 * target and the regular login for any other target.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.store.ModeSwitchTarget
import com.taldelix.taldelix.ui.screens.store.ModeSwitchingScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

@Composable
internal fun ModeSwitchRoute(
    scope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry,
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    with(scope) {
        val target = ModeSwitchTarget.fromRoute(backStackEntry.arguments?.getString("mode"))
        // Keyed on the view model, the target and the controller, so the same lambda is kept
        // across recompositions until one of them changes.
        val onLogout = remember(authViewModel, target, navController) {
            {
                authViewModel.logout()
                // popUpTo(0) clears the whole back stack before showing the login screen
                if (target == ModeSwitchTarget.BODEGUERO) {
                    navController.navigate(Screen.LoginBodega.route) { popUpTo(0) { inclusive = true } }
                } else {
                    navController.navigate(Screen.Login.route) { popUpTo(0) { inclusive = true } }
                }
            }
        }
        ModeSwitchingScreen(target, onLogout)
    }
}
