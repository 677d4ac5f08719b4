package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.OfferStatus
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

/** A joined group: progress, participants (the user marked) and the user's reservation. */
@Composable
fun GroupDetailScreen(
    offer: Offer?,
    reservations: List<Reservation>,
    currentUser: User?,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onPickupQr: () -> Unit
) {
    FormScaffold(offer?.productName ?: "Grupo", onBack) {
        if (offer == null) {
            CenteredMessage("", loading = true)
            return@FormScaffold
        }
        StatusBadge(offer.badge())
        Text("S/ %.2f por unidad en grupo".format(offer.groupPrice), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        LinearProgressIndicator(
            progress = { (offer.currentUnits.toFloat() / offer.targetUnits.coerceAtLeast(1)).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(), color = Accent
        )
        Text("${offer.currentUnits} de ${offer.targetUnits} unidades", color = Muted)

        Text("Participantes", fontWeight = FontWeight.SemiBold)
        reservations.groupBy { it.userId }.map { (userId, list) ->
            ParticipantData(userId, list.first().userAlias.ifBlank { "Cliente" }, list.sumOf { it.units }, userId == currentUser?.id)
        }.forEach { participant ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(participant.name + if (participant.isYou) " (Tú)" else "", fontWeight = if (participant.isYou) FontWeight.SemiBold else FontWeight.Normal)
                Text("${participant.units} u.", color = Muted)
            }
        }

        val mine = reservations.firstOrNull { it.userId == currentUser?.id }
        if (mine != null) {
            Text("Tu reserva: ${mine.units} unidades · S/ %.2f".format(mine.totalPrice), fontWeight = FontWeight.Medium)
            val status = mine.status.label()
            Surface(shape = RoundedCornerShape(8.dp), color = if (status == "Completado") Accent else Muted.copy(alpha = 0.15f)) {
                ReservationStatusText(status)
            }
            if (offer.status == OfferStatus.PICKUP) PrimaryButton("Ver mi QR de recojo", onPickupQr)
        }
        OutlinedButton(onClick = onShare, modifier = Modifier.fillMaxWidth()) { Text("Compartir grupo (+5 puntos)") }
    }
}
