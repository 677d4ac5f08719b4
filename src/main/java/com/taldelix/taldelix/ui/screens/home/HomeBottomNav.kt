/*
 * Draws the bottom navigation bar with Home as the current route and sends taps on other routes to
 * the matching navigation callback.
 */
package com.taldelix.taldelix.ui.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.taldelix.taldelix.ui.components.BottomNavBar
import com.taldelix.taldelix.util.Screen

class HomeBottomNav(
    private val onNavigateToMyGroups: () -> Unit,
    private val onNavigateToProfile: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val route = Screen.Home.route
        // Keyed on both callbacks, so BottomNavBar gets the same lambda across recompositions
        // until either callback changes.
        val onNavigate = remember(onNavigateToMyGroups, onNavigateToProfile) {
            { route1: String -> 
                if (route1 != Screen.Home.route) {
                    // Taps on Home are ignored, and routes other than MyGroups or Profile also do
                    // nothing.
                    if (route1 == Screen.MyGroups.route) {
                        onNavigateToMyGroups()
                    } else if (route1 == Screen.Profile.route) {
                        onNavigateToProfile()
                    }
                }
                Unit
            }
        }
        BottomNavBar(route, onNavigate, Modifier.fillMaxWidth())
    }
}
