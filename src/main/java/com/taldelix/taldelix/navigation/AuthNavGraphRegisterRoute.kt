/*
 * Shows the registration screen and passes alias, password, fechaNacimiento and distrito on to
 * AuthViewModel.register. On success, the callback navigates to Home and pops everything up to and
 * including Login, while back pops a single entry. Loading and error flags are read from uiState
 * on each composition.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.auth.RegisterScreen
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

internal class AuthNavGraphRegisterRoute(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun Content(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val scope = rememberCoroutineScope()
        val onRegister = remember<(String, String, String, String) -> Unit>(authViewModel, navController) {
            { alias, password, fechaNacimiento, distrito ->
                authViewModel.register(alias, password, fechaNacimiento, distrito) {
                    // Leave the login screen off the back stack once registered
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                }
            }
        }
        val onBack = remember<() -> Unit>(navController) {
            { navController.popBackStack() }
        }
        // Arguments are positional, so their order must match RegisterScreen's parameters: the
        // register callback, the back callback, the loading flag and then the error message.
        RegisterScreen(onRegister, onBack, authViewModel.uiState.value.isLoading, authViewModel.uiState.value.errorMessage)
    }
}
