/*
 * Shows the terms and privacy screen, whose only action pops the back stack to return to the
 * previous screen.
 */
package com.taldelix.taldelix.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.taldelix.taldelix.ui.screens.profile.TermsAndPrivacyScreen

class TermsAndPrivacyDestination(
    private val navController: NavHostController
) {
    
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The trailing lambda is the screen's back action; contentScope and backStackEntry are not
        // used.
        TermsAndPrivacyScreen {
            navController.popBackStack()
        }
    }
}
