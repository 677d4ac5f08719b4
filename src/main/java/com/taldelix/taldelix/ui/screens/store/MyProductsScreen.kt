/*
 * Lists the store's offers, newest first, followed by its groups in the order given, inside a
 * scaffold whose bottom bar marks the products tab. Tapping an offer card passes its id to
 * onOfferClick, and tapping a group card passes its id to onGroupClick.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.ui.components.Muted
import java.text.NumberFormat
import java.util.Locale

/** The store's offers (and groups), each opening its group detail. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MyProductsScreen(
    groups: List<Group>,
    offers: List<Offer>,
    onGroupClick: (String) -> Unit,
    onOfferClick: (String) -> Unit,
    onBackClick: () -> Unit,
    onDashboardClick: () -> Unit,
    onPerfilClick: () -> Unit
) {
    // Index 1 highlights the second bar item. This screen's own tab gets a no-op, so tapping it
    // again does nothing.
    Scaffold(bottomBar = { StoreBottomBar(1, onDashboard = onDashboardClick, onMyProducts = {}, onProfile = onPerfilClick) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { Text("Mis productos", fontSize = 22.sp, fontWeight = FontWeight.Bold) }
            // The empty message appears only when both lists are empty. A store with groups but no
            // offers shows no message.
            if (offers.isEmpty() && groups.isEmpty()) item { Text("Aún no publicaste ofertas.", color = Muted) }
            // Sorting runs on every recomposition. Offers and groups share one LazyColumn and both
            // are keyed by id, so ids must be unique across both lists, since a repeated key makes
            // LazyColumn throw.
            items(offers.sortedByDescending { it.createdAt }, key = { it.id }) { offer ->
                OfferItem(offer, 0xFF10B981, 0xFFF59E0B, onOfferClick)
            }
            // A new soles currency formatter is built for each group item. The long values are
            // ARGB colours passed on to GroupItem, which wraps them in Color.
            items(groups, key = { it.id }) { group ->
                GroupItem(group, 0xFF10B981, 0xFFF59E0B, 0xFF6B7280, NumberFormat.getCurrencyInstance(Locale("es", "PE")), onGroupClick)
            }
        }
    }
}
