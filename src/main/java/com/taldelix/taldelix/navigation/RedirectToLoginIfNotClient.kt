/*
 * Both guards send anyone whose current role is not CLIENTE to the login screen, and they differ
 * only in which route they pop from the back stack.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

internal suspend fun redirectToLoginIfNotClient(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    if (authViewModel.currentRole != UserRole.CLIENTE) {
        navController.navigate(Screen.Login.route) {
            // Removing the product detail entry itself keeps back from returning to it.
            popUpTo(Screen.ProductDetail.route) { inclusive = true }
        }
    }
}

internal suspend fun authSessionEffect(authViewModel: AuthViewModel, navController: NavHostController) {
    if (authViewModel.currentRole != UserRole.CLIENTE) {
        navController.navigate(Screen.Login.route) { popUpTo(Screen.Home.route) { inclusive = true } }
    }
}
