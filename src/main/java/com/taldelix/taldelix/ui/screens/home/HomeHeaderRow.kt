/*
 * Lays out the home screen's top bar: a round menu button on the left, a tappable district label
 * filling the middle, and a round profile button with an accent border on the right. The coroutine
 * scope and drawer state go to the menu content. The current district state goes to the centre
 * label. The profile callback goes to the right-hand button. Tapping the label only raises
 * showDistritoModal, so reacting to it is left to the caller.
 */
package com.taldelix.taldelix.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.taldelix.taldelix.ui.components.Accent
import kotlinx.coroutines.CoroutineScope

class HomeHeaderRow(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val showDistritoModal: MutableState<Boolean>,
    private val currentDistrict: MutableState<String>,
    private val onNavigateToProfile: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The row is 64dp tall with 12dp side padding; the two 40dp buttons sit at the ends and
        // the weighted middle box takes all the remaining width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Botão Menu
            Surface(
                Modifier
                    .size(40.dp)
                    .shadow(4.dp, CircleShape),
                shape = CircleShape,
                color = Color.White
            ) {
                // The content gets both the scope and the drawer state, since DrawerState changes
                // such as open() are suspend calls that need a coroutine.
                HomeMenuButtonContent(scope, drawerState)
            }

            // weight(1f) can be used here because this Box is a direct child of the Row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Tapping only sets the flag to true; this class never clears it.
                Surface(
                    Modifier.clickable { showDistritoModal.value = true },
                    shape = RoundedCornerShape(14.dp),
                    color = Color.White,
                    tonalElevation = 0.dp
                ) {
                    // The content gets the state holder rather than its current value, so the
                    // district is read inside the child content.
                    HomeDistrictContent(currentDistrict)
                }
            }

            // Botão Perfil
            Surface(
                modifier = Modifier
                    .size(40.dp)
                    .shadow(4.dp, CircleShape),
                shape = CircleShape,
                color = Color.White,
                border = BorderStroke(
                    1.dp,
                    Accent
                )
            ) {
                // This Surface has no click modifier of its own; the navigation callback is passed
                // to the content instead.
                HomeProfileContent(onNavigateToProfile)
            }
        }
    }
}
