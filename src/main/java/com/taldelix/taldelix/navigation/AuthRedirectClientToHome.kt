/*
 * Sends a CLIENTE user to Home and pops LoginBodega and every entry above it; for any other role,
 * navigation is left unchanged.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

suspend fun redirectClientToHome(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    if (authViewModel.currentRole == UserRole.CLIENTE) {
        navController.navigate(Screen.Home.route) {
            popUpTo(Screen.LoginBodega.route) { inclusive = true }
        }
    }
}
