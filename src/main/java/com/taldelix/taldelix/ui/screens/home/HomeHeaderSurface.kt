/*
 * Wraps the header row in a white Surface with 10dp top padding and slight tonal elevation,
 * passing every constructor argument on to a new HomeHeaderRow.
 */
package com.taldelix.taldelix.ui.screens.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

class HomeHeaderSurface(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val showDistritoModal: MutableState<Boolean>,
    private val currentDistrict: MutableState<String>,
    private val onNavigateToProfile: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The row object is invoked inside the content lambda, so all parameters flow through
        // unchanged.
        Surface(
            modifier = Modifier.padding(top = 10.dp),
            color = Color.White,
            tonalElevation = 2.dp,
            content = { HomeHeaderRow(scope, drawerState, showDistritoModal, currentDistrict, onNavigateToProfile)() }
        )
    }
}
