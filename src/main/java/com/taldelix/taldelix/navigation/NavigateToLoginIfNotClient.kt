/*
 * Sends any user whose current role is not CLIENTE to the login route. It pops the PickupQR entry,
 * inclusive, from the back stack first.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

suspend fun navigateToLoginIfNotClient(authViewModel: AuthViewModel, navController: NavHostController) {
    if (authViewModel.currentRole != UserRole.CLIENTE) {
        navController.navigate(Screen.Login.route) {
            popUpTo(Screen.PickupQR.route) { inclusive = true }
        }
    }
}
