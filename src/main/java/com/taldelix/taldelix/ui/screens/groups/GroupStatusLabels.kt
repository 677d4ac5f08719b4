package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.model.ReservationStatus

/** The tab an offer belongs to: an active offer past its end counts as expired. */
internal fun Offer.tab(): MyGroupTab = when {
    status == OfferStatus.PICKUP -> MyGroupTab.Pickup
    status == OfferStatus.COMPLETED -> MyGroupTab.Completed
    status == OfferStatus.EXPIRED || isExpired -> MyGroupTab.Expired
    else -> MyGroupTab.Active
}

internal fun Offer.badge(): StatusBadgeStyle = when (tab()) {
    MyGroupTab.Active -> StatusBadgeStyle("Activo", Color(0xFFD1FAE5), Color(0xFF065F46))
    MyGroupTab.Pickup -> StatusBadgeStyle("Listo para recoger", Color(0xFFFEF3C7), Color(0xFF92400E))
    MyGroupTab.Completed -> StatusBadgeStyle("Completado", Color(0xFF065F46), Color.White)
    MyGroupTab.Expired -> StatusBadgeStyle("Expirado", Color(0xFFE5E7EB), Color(0xFF374151))
}

internal fun ReservationStatus.label(): String = when (this) {
    ReservationStatus.RESERVED -> "Reservado"
    ReservationStatus.VALIDATED -> "Completado"
    ReservationStatus.EXPIRED -> "Expirado"
    ReservationStatus.CANCELLED -> "Cancelado"
}

@Composable
internal fun StatusBadge(style: StatusBadgeStyle) {
    Surface(shape = RoundedCornerShape(8.dp), color = style.background) {
        Text(style.label, color = style.content, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
    }
}
