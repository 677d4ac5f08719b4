/*
 * Draws the consumer bottom bar with three fixed items. An item is marked when its route string
 * equals `currentRoute` exactly. A tap only passes that route to `onNavigate`, so the caller
 * chooses how to navigate (My groups, for example, uses `launchSingleTop`).
 */
package com.taldelix.taldelix.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.taldelix.taldelix.util.Screen

/** Home, My groups and Profile; the entry of the current route is marked. */
@Composable
fun BottomNavBar(currentRoute: String, onNavigate: (String) -> Unit, modifier: Modifier = Modifier) {
    NavigationBar(modifier) {
        // The order of the triples is the order of the items on screen.
        listOf(
            Triple(Screen.Home.route, "Inicio", Icons.Default.Home),
            Triple(Screen.MyGroups.route, "Mis grupos", Icons.Default.Groups),
            Triple(Screen.Profile.route, "Perfil", Icons.Default.Person)
        ).forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = route == currentRoute,
                onClick = { onNavigate(route) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) }
            )
        }
    }
}
