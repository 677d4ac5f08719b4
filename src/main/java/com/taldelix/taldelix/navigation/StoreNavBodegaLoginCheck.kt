/*
 * Sends anyone whose current role is not BODEGUERO to the store login route and pops StoreProfile
 * inclusively, so back navigation cannot reopen the profile.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

internal suspend fun checkBodegaLogin(authViewModel: AuthViewModel, navController: NavHostController) {
    if (authViewModel.currentRole != UserRole.BODEGUERO) {
        navController.navigate(Screen.LoginBodega.route) {
            popUpTo(Screen.StoreProfile.route) { inclusive = true }
        }
    }
}
