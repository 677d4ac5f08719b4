/*
 * Sends the user to the LoginBodega screen unless their current role is already BODEGUERO, in
 * which case nothing happens.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController

import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

suspend fun navigateToBodegaLogin(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    if (authViewModel.currentRole != UserRole.BODEGUERO) {
        navController.navigate(Screen.LoginBodega.route) {
            // inclusive = true also removes the ScanQR entry itself, so Back from the login screen
            // does not return to scanning.
            popUpTo(Screen.ScanQR.route) { inclusive = true }
        }
    }
}
