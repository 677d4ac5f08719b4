/*
 * Builds the store owner's dashboard. StoreDashboardScreen splits the store's offers into active,
 * pickup and finished lists, then passes them to StoreDashboardContent inside a scaffold, together
 * with the callbacks, a soles formatter and fixed ARGB colour values. The file also holds the
 * bottom bar shared with the products screen. It also has smaller dashboard pieces: a greeting
 * header with three counters, scan and publish actions, a products link, an empty message, and
 * offer and group cards. PublishItem disables publishing once the plan's cap on active offers is
 * reached.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Group
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.model.Product
import com.taldelix.taldelix.data.model.StorePlan
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton
import java.text.NumberFormat
import java.util.Locale

/** The store owner's dashboard: offers counted by state, the active ones, and the store's actions. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StoreDashboardScreen(
    myProducts: List<Product>,
    activeGroups: List<Group>,
    storeOffers: List<Offer>,
    ownerAlias: String,
    storePlan: StorePlan,
    onPublishProduct: () -> Unit,
    onViewProducts: () -> Unit,
    onGroupClick: (String) -> Unit,
    onOfferClick: (String) -> Unit,
    onScanQR: () -> Unit,
    onBack: () -> Unit,
    onMyProducts: () -> Unit,
    onProfile: () -> Unit,
    onLogout: () -> Unit
) {
    // An ACTIVE offer past its expiry counts as finished, not active, so no offer falls into two
    // of the three lists. Any status other than ACTIVE, PICKUP, COMPLETED or EXPIRED lands in
    // none. For example, 3 ACTIVE offers (1 of them expired), 2 PICKUP and 5 COMPLETED give 2
    // active, 2 pickup and 6 finished.
    val active = storeOffers.filter { it.status == OfferStatus.ACTIVE && !it.isExpired }
    val pickup = storeOffers.filter { it.status == OfferStatus.PICKUP }
    val finished = storeOffers.filter { it.status == OfferStatus.COMPLETED || it.status == OfferStatus.EXPIRED || (it.status == OfferStatus.ACTIVE && it.isExpired) }
    // Index 0 highlights the Panel item. Tapping this screen's own tab is a no-op.
    Scaffold(bottomBar = { StoreBottomBar(0, onDashboard = {}, onMyProducts = onMyProducts, onProfile = onProfile) }) { padding ->
        StoreDashboardContent(
            padding, ownerAlias, active, pickup, finished, onLogout, onBack, onScanQR, storePlan, onPublishProduct,
            onViewProducts, storeOffers, activeGroups, onOfferClick, NumberFormat.getCurrencyInstance(Locale("es", "PE")),
            onGroupClick, 0xFF10B981, 0xFFF59E0B, 0xFF6B7280
        )
    }
}

/** The store side's bottom bar: dashboard, my products and profile. */
@Composable
internal fun StoreBottomBar(selected: Int, onDashboard: () -> Unit, onMyProducts: () -> Unit, onProfile: () -> Unit) {
    // Items follow the list order, so selected 0 means dashboard, 1 means products and 2 means
    // profile. Any other value highlights no item.
    NavigationBar {
        listOf(
            Triple("Panel", Icons.Default.Dashboard, onDashboard),
            Triple("Mis productos", Icons.Default.Inventory, onMyProducts),
            Triple("Perfil", Icons.Default.Person, onProfile)
        ).forEachIndexed { index, (label, icon, onClick) ->
            NavigationBarItem(selected = index == selected, onClick = onClick, icon = { Icon(icon, null) }, label = { Text(label) })
        }
    }
}

/**
 * Shows the greeting and three counters. The top-right text button calls onSwitchToConsumer.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun HeaderSection(
    ownerAlias: String,
    offersCount: Int,
    pickupOffersCount: Int,
    finishedOffersCount: Int,
    onSwitchToConsumer: () -> Unit,
    onBack: () -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Hola, $ownerAlias", fontSize = 22.sp, fontWeight = FontWeight.Bold)
            TextButton(onClick = onSwitchToConsumer) { Text("Modo cliente") }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Counter("Activas", offersCount)
            Counter("En retiro", pickupOffersCount)
            Counter("Finalizadas", finishedOffersCount)
        }
    }
}

@Composable
private fun Counter(label: String, count: Int) {
    Column {
        Text(count.toString(), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Muted, fontSize = 12.sp)
    }
}

@Composable
fun ScanQrItem(onScanQR: () -> Unit) = PrimaryButton("Escanear QR de recojo", onScanQR)

/** On the FREE plan, publishing stops once the plan's active offers are reached. */
@Composable
fun PublishItem(storePlan: StorePlan, activeOffersCount: Int, colorAccent: Long, onPublishProduct: () -> Unit) {
    // The check is inclusive and reads the plan's own cap. With maxActiveOffers 3, a count of 3
    // already shows the message and disables the button, while 2 keeps it enabled.
    val atLimit = activeOffersCount >= storePlan.maxActiveOffers
    // The card is tinted with the accent colour at ten percent opacity.
    Card(colors = CardDefaults.cardColors(containerColor = Color(colorAccent).copy(alpha = 0.1f))) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Publicar oferta grupal", fontWeight = FontWeight.SemiBold)
            if (atLimit) {
                Text(
                    "Llegaste al límite de ${storePlan.maxActiveOffers} ofertas activas del plan ${storePlan.name}. " +
                        "Hazte PRO desde tu perfil para publicar más.",
                    color = Muted
                )
            }
            // While at the limit, the button is disabled, so onPublishProduct cannot be triggered
            // from here until the count drops below the cap or the plan changes.
            OutlinedButton(onClick = onPublishProduct, enabled = !atLimit) { Text("Publicar") }
        }
    }
}

@Composable
fun ViewProductsItem(onViewProducts: () -> Unit, colorAccent: Long) {
    OutlinedButton(onClick = onViewProducts, modifier = Modifier.fillMaxWidth()) { Text("Ver mis productos", color = Color(colorAccent)) }
}

@Composable
fun EmptyActiveOffersMessage() = Text("No tienes ofertas activas. ¡Publica la primera!", color = Muted)

@Composable
fun OfferItem(offer: Offer, colorAccent: Long, colorWarning: Long, onOfferClick: (String) -> Unit) {
    // The whole card is clickable and reports only the offer id.
    Card(Modifier.fillMaxWidth().clickable { onOfferClick(offer.id) }) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(offer.productName, fontWeight = FontWeight.SemiBold)
            // The remaining count is clamped at zero. An overfilled offer such as 12 of 10 shows
            // 12/10 with no shortfall line, while 7 of 10 shows "Faltan 3".
            val remaining = (offer.targetUnits - offer.currentUnits).coerceAtLeast(0)
            Text("${offer.currentUnits}/${offer.targetUnits} unidades", color = Color(colorAccent))
            if (remaining > 0) Text("Faltan $remaining para completar el grupo", color = Color(colorWarning), fontSize = 12.sp)
        }
    }
}

@Composable
fun GroupItem(
    group: Group, colorAccent: Long, colorWarning: Long, colorTextMuted: Long,
    currencyFormat: NumberFormat, onGroupClick: (String) -> Unit
) {
    Card(Modifier.fillMaxWidth().clickable { onGroupClick(group.id) }) {
        Column(Modifier.padding(14.dp)) {
            Text(group.productName, fontWeight = FontWeight.SemiBold)
            Text(currencyFormat.format(group.groupPrice), color = Color(colorAccent))
            // The unit line uses the warning colour while short of the target and the muted colour
            // once the target is met or passed. The price goes through the given formatter, so the
            // caller chooses currency and locale.
            Text("${group.currentUnits}/${group.targetUnits} unidades", color = Color(if (group.currentUnits < group.targetUnits) colorWarning else colorTextMuted))
        }
    }
}
