package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

internal suspend fun redirectToLoginIfNotClient(
    authViewModel: AuthViewModel,
    navController: NavHostController
) {
    // Any role other than CLIENTE, including none, is sent to login.
    if (authViewModel.currentRole != UserRole.CLIENTE) {
        navController.navigate(Screen.Login.route) {
            // Drops product detail from the back stack so Back cannot return to it.
            popUpTo(Screen.ProductDetail.route) { inclusive = true }
        }
    }
}
