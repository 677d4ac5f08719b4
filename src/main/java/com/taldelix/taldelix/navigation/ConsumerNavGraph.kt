/*
 * Defines the consumer section of the app as a nested navigation graph that opens on the home
 * screen. Each destination passes the shared view models, the navController and the repositories
 * it needs to its screen-building helper. The graph function receives these objects once from its
 * caller, so every screen in the section works with the same instances. Screens whose routes carry
 * a path value declare it here, so the navigation library parses it as the stated type before the
 * helper runs.
 */
package com.taldelix.taldelix.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument

import com.taldelix.taldelix.data.repository.AuthRepository
import com.taldelix.taldelix.data.repository.OfferRepository
import com.taldelix.taldelix.data.repository.ProductRepository
import com.taldelix.taldelix.ui.viewmodel.AppViewModel
import com.taldelix.taldelix.ui.viewmodel.AuthViewModel
import com.taldelix.taldelix.util.Screen

fun NavGraphBuilder.consumerNavGraph(
    navController: NavHostController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    authRepository: AuthRepository,
    productRepository: ProductRepository,
    offerRepository: OfferRepository
) {
    // Navigating to "consumer_graph" enters this section and lands on Screen.Home.route, because
    // that is the start destination.
    navigation(startDestination = Screen.Home.route, route = "consumer_graph") {
        composable(route = Screen.Home.route) { homeComposable(authViewModel, navController, appViewModel, authRepository, productRepository) }
        // The "mode" argument is read as a string; this destination receives only the auth view
        // model and the navController.
        composable(route = Screen.ModeSwitching.route, arguments = listOf(navArgument("mode") { type = NavType.StringType })) { modeSwitchingComposable(authViewModel, navController) }
        composable(route = Screen.ProductDetail.route, arguments = listOf(navArgument("productId") { type = NavType.StringType })) { productDetailComposable(authViewModel, navController, appViewModel, authRepository, productRepository) }
        // The quantity argument is parsed as an Int and falls back to 1 when no value is supplied.
        composable(route = Screen.ReservationSuccess.route, arguments = listOf(navArgument("quantity") { type = NavType.IntType; defaultValue = 1 })) { reservationSuccessComposable(authViewModel, navController, authRepository, appViewModel) }
        composable(route = Screen.MyGroups.route) { myGroupsComposable(authViewModel, navController, authRepository, appViewModel, offerRepository) }
        // The group detail and pickup QR destinations both take "groupId" as a string and receive
        // the same offer repository.
        composable(route = Screen.GroupDetail.route, arguments = listOf(navArgument("groupId") { type = NavType.StringType })) { groupDetailComposable(authViewModel, navController, authRepository, appViewModel, offerRepository) }
        composable(route = Screen.PickupQR.route, arguments = listOf(navArgument("groupId") { type = NavType.StringType })) { pickupQrComposable(authViewModel, navController, authRepository, appViewModel, offerRepository) }
        // Profile, edit-profile and change-password screens get the auth repository but not the
        // app view model.
        composable(route = Screen.Profile.route) { profileComposable(authRepository, authViewModel, navController) }
        composable(route = Screen.EditProfile.route) { editProfileComposable(authRepository, authViewModel, navController) }
        composable(route = Screen.ChangePassword.route) { changePasswordComposable(authRepository, navController, authViewModel) }
        composable(route = Screen.Settings.route) { settingsComposable(navController) }
        composable(route = Screen.TermsAndPrivacy.route) { termsAndPrivacyComposable(navController) }
    }
}
