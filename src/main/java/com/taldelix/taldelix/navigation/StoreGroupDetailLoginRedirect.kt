/*
 * Suspending guard for the store group detail destination that sends users without the BODEGUERO
 * role to the warehouse login.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.ui.viewmodel.UserRole
import com.taldelix.taldelix.util.Screen

internal suspend fun storeGroupDetailLoginRedirect(
    authViewModel: AuthViewModel,
    navController: NavHostController,
) {
    if (authViewModel.currentRole != UserRole.BODEGUERO) {
        navController.navigate(Screen.LoginBodega.route) {
            // The inclusive pop removes the detail entry, so going back from login does not reopen
            // it.
            popUpTo(Screen.StoreGroupDetail.route) { inclusive = true }
        }
    }
}
