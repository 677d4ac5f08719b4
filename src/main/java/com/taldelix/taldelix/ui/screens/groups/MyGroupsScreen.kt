package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.ui.components.BottomNavBar
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.util.Screen

/** The groups the client joined, by tab, each with the units the client reserved. */
@Composable
fun MyGroupsScreen(
    offers: List<Offer>,
    reservations: List<Reservation>,
    onGroupClick: (String) -> Unit,
    onNavigate: (String) -> Unit
) {
    var tab by remember { mutableStateOf(MyGroupTab.Active) }
    Scaffold(bottomBar = { BottomNavBar(Screen.MyGroups.route, onNavigate) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Text("Mis grupos", fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
            TabRow(selectedTabIndex = tab.ordinal) {
                MyGroupTab.entries.forEach { entry ->
                    Tab(selected = tab == entry, onClick = { tab = entry }, text = { Text(entry.label) })
                }
            }
            val shown = offers.filter { it.tab() == tab }
            if (shown.isEmpty()) Text("No tienes grupos aquí.", color = Muted, modifier = Modifier.padding(16.dp))
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(shown, key = { it.id }) { offer ->
                    val units = reservations.filter { it.offerId == offer.id }.sumOf { it.units }
                    Card(Modifier.fillMaxWidth().clickable { onGroupClick(offer.id) }) {
                        Row(Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                            Column {
                                Text(offer.productName, fontWeight = FontWeight.SemiBold)
                                Text("Tus unidades: $units · ${offer.currentUnits}/${offer.targetUnits}", color = Muted, fontSize = 13.sp)
                            }
                            StatusBadge(offer.badge())
                        }
                    }
                }
            }
        }
    }
}
