/*
 * Turns the settings screen's actions into navigation. Back pops the stack, and change password
 * pushes the ChangePassword route.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.profile.SettingsScreen
import com.taldelix.taldelix.util.Screen

class SettingsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The privacy, about, help, terms and licenses callbacks are empty lambdas, so tapping
        // those entries has no effect here.
        SettingsScreen(
            onBack = { navController.popBackStack() },
            onChangePassword = { navController.navigate(Screen.ChangePassword.route) },
            onPrivacyPolicy = { },
            onAbout = { },
            onHelp = { },
            onTermsOfService = { },
            onOpenSourceLicenses = { }
        )
    }
}
