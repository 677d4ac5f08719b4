/*
 * Renders the contents of a navigation drawer sheet: a gradient header with a close button, the
 * current user's avatar and alias, two menu cards, a logout row and a version label. The class is
 * built with a coroutine scope, the drawer state, an observed user state and three callbacks, and
 * calling it as a function emits the UI. Closing goes through scope.launch because
 * DrawerState.close suspends. The logout path waits for that close to return before calling
 * onLogout. Reading currentUser.value inside the composable subscribes to it, so a change of user
 * recomposes the header.
 */
package com.taldelix.taldelix.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

import com.taldelix.taldelix.data.model.User

import com.taldelix.taldelix.ui.components.Accent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps only the references it is given and no state of its own, so everything that changes
 * between recompositions comes from currentUser, drawerState or the values remembered inside
 * invoke.
 */
internal class HomeScreenDrawerContent(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentUser: State<User?>,
    private val onNavigateToProfile: () -> Unit,
    private val onNavigateToMyGroups: () -> Unit,
    private val onLogout: () -> Unit,
) {
    @Composable
    operator fun invoke(drawerSheetScope: ColumnScope) {
        // The whole sheet fills the drawer height, has a white background and scrolls vertically;
        // the scroll state is remembered so the offset survives recomposition.
        // Scrollable sheet column
        Column(Modifier.fillMaxHeight().background(Color.White).verticalScroll(rememberScrollState())) {
            // Header with gradient background
            Box(Modifier.fillMaxWidth().height(170.dp).background(Brush.linearGradient(listOf(Accent, Color(0xFF059669))))) {
                // The close handler is rebuilt only when scope or drawerState changes, so the same lambda
                // instance is reused and IconButton sees a stable argument.
                val closeClick = remember(scope, drawerState) { { closeDrawer(scope, drawerState) } }
                // Placed in the top-end corner of the header box; the white content color tints
                // the close icon so it shows against the gradient.
                IconButton(closeClick, Modifier.align(Alignment.TopEnd).padding(8.dp),
                    colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)) {
                    Icon(Icons.Default.Close, contentDescription = "Cerrar menú")
                }

                // User info column
                Column(Modifier.align(Alignment.CenterStart).padding(start = 24.dp), verticalArrangement = Arrangement.Center) {
                    // A null or blank avatarUrl both lead to the placeholder branch, so "" or "
                    // " shows the Person icon on a white circle rather than trying to load an
                    // image.
                    val avatar = currentUser.value?.avatarUrl
                    // Transparent background when an avatar is set, white otherwise
                    val color = if (avatar != null && !avatar.isBlank()) Color.Transparent else Color.White
                    // The modifier clips to a circle and the Surface also gets a circular shape,
                    // so the image or icon inside is bounded by the same 56dp circle.
                    Surface(Modifier.size(56.dp).clip(CircleShape), shape = CircleShape, color = color) {
                        if (avatar != null && !avatar.isBlank()) {
                            // Crop scales the image to cover the whole square and cuts off the
                            // overflow, so non-square avatars are not distorted before the
                            // circular clip.
                            AsyncImage(avatar, contentDescription = "Avatar", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        } else {
                            // The 12dp padding shrinks the icon inside the 56dp circle, leaving a
                            // white ring around it.
                            Icon(Icons.Default.Person, contentDescription = null, tint = Accent, modifier = Modifier.padding(12.dp))
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Resolves the displayed name so that Text always gets a non-null string: null
                    // becomes "Usuario", "  " becomes null and then "Usuario", and "Ane" stays
                    // "Ane".
                    var alias: String? = currentUser.value?.alias
                    if (alias != null) {
                        if (alias.isBlank()) {
                            alias = null
                        }

                        if (alias == null) {
                            alias = "Usuario"
                        }
                    } else {
                        alias = "Usuario"
                    }

                    Text(alias, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(4.dp))
                }
            }
            Spacer(Modifier.height(24.dp))

            // Menu entries
            Column(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // These cards call the navigation callbacks directly, without closing the drawer
                // first, unlike the logout row below.
                MenuCard(Icons.Default.Person, "Mi perfil", onNavigateToProfile)
                MenuCard(Icons.Default.Groups, "Mis grupos", onNavigateToMyGroups)

                // Logout row
                // The logout handler also keys on onLogout, because the lambda captures it; leaving it out
                // would keep calling a stale callback after the parent passes a new one.
                val logoutClick = remember(scope, drawerState, onLogout) {
                    { closeDrawerAndLogout(scope, drawerState, onLogout) }
                }
                // clickable is applied before padding, so the 4dp vertical padding is part of the
                // touch area.
                Row(Modifier.fillMaxWidth().clickable(onClick = logoutClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.ExitToApp, "Cerrar sesión", Modifier.size(24.dp), Color(0xFFEF4444))
                    Spacer(Modifier.width(16.dp))
                    Text("Cerrar sesión", color = Color(0xFFEF4444), fontSize = 16.sp)
                }
            }
            Spacer(Modifier.height(32.dp))
            // The version text is fixed in the layout and is not read from build data.
            Text("TaldeLix v1.0.0", Modifier.fillMaxWidth().padding(bottom = 24.dp), color = Color(0xFF9CA3AF), fontSize = 12.sp, textAlign = TextAlign.Center)
        }
    }

    @Composable
    private fun MenuCard(icon: ImageVector, label: String, onClick: () -> Unit) {
        // Positional arguments are modifier, shape, colors and elevation. Because clickable sits
        // on the Card modifier, the whole 64dp card responds to taps.
        Card(Modifier.fillMaxWidth().height(64.dp).clickable(onClick = onClick), RoundedCornerShape(14.dp),
            CardDefaults.cardColors(containerColor = Color.White), CardDefaults.cardElevation(2.dp)) {
            Row(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = Accent)
                Spacer(Modifier.width(16.dp))
                Text(label, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }
    }

    /**
     * Starts the close and returns at once; the animation runs in the given scope. If that scope
     * is already cancelled, the drawer does not close.
     */
    private fun closeDrawer(scope: CoroutineScope, drawerState: DrawerState) {
        scope.launch { drawerState.close() }
    }

    /**
     * Close and logout run in order inside one coroutine, so onLogout is called only after close()
     * returns. If the coroutine is cancelled while closing, close() throws CancellationException
     * and onLogout is not called.
     */
    private fun closeDrawerAndLogout(scope: CoroutineScope, drawerState: DrawerState, onLogout: () -> Unit) {
        scope.launch {
            drawerState.close()
            // Runs on the scope's dispatcher after the drawer has finished closing, so any
            // navigation it triggers does not overlap the drawer animation.
            onLogout()
        }
    }
}
