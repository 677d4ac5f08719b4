/*
 * Renders the store's view of one group offer and its participants. participantsOf turns
 * reservations into display rows. It wraps each reservation in a Participant, orders them with
 * ParticipantJoinedAtComparator, maps the reservation status to a ParticipantState, and attaches
 * that state's label and colours from config. StoreGroupDetailContent shows an error or not-found
 * message while the offer is null. Otherwise it shows prices, a progress bar, the scan action and
 * the participant rows.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.data.model.Offer
import com.taldelix.taldelix.data.model.Participant
import com.taldelix.taldelix.data.model.Reservation
import com.taldelix.taldelix.data.model.ReservationStatus
import com.taldelix.taldelix.data.repository.ParticipantJoinedAtComparator
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.CenteredMessage
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where a participant stands with their pickup. */
enum class ParticipantState { PENDIENTE, RECOGIDO, EXPIRADO, CANCELADO }

/**
 * Badge data for one participant state: the label text plus background and text colours.
 */
data class ParticipantStateConfig(val label: String, val background: Color, val content: Color)

/**
 * The when is exhaustive over the enum, so a new state must get a label and colours here before
 * the code compiles.
 */
internal fun ParticipantState.config() = when (this) {
    ParticipantState.PENDIENTE -> ParticipantStateConfig("Por recoger", Color(0xFFFEF3C7), Color(0xFF92400E))
    ParticipantState.RECOGIDO -> ParticipantStateConfig("Recogido", Color(0xFFD1FAE5), Color(0xFF065F46))
    ParticipantState.EXPIRADO -> ParticipantStateConfig("Expirado", Color(0xFFE5E7EB), Color(0xFF374151))
    ParticipantState.CANCELADO -> ParticipantStateConfig("Cancelado", Color(0xFFFEE2E2), Color(0xFF991B1B))
}

/** The participants of a group, earliest first, as the store's list shows them. */
internal fun participantsOf(reservations: List<Reservation>): List<StoreParticipantDisplay> {
    // Join times are formatted as day/month/year with 24-hour time. A new formatter is built on
    // each call, because SimpleDateFormat holds mutable state.
    val dates = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("es", "PE"))
    // A blank or whitespace-only alias is shown as "Cliente". The creation time becomes the
    // participant's join time, which the comparator uses for ordering.
    return reservations.map { Participant(it.userId, it.userAlias.ifBlank { "Cliente" }, it.units, it.createdAt, it.status) }
        .sortedWith(ParticipantJoinedAtComparator())
        .map { participant ->
            val state = when (participant.status) {
                ReservationStatus.RESERVED -> ParticipantState.PENDIENTE
                ReservationStatus.VALIDATED -> ParticipantState.RECOGIDO
                ReservationStatus.EXPIRED -> ParticipantState.EXPIRADO
                ReservationStatus.CANCELLED -> ParticipantState.CANCELADO
            }
            StoreParticipantDisplay(
                name = participant.name,
                initials = participant.name.take(2).uppercase(),
                units = participant.units,
                reservationDate = participant.joinedAt?.let { dates.format(Date(it)) } ?: "",
                state = state,
                stateConfig = state.config()
            )
        }
}

@Composable
fun StoreGroupDetailContent(
    offer: Offer?,
    reservations: List<Reservation>,
    isLoading: Boolean,
    errorMessage: String?,
    onBack: () -> Unit,
    onScanQr: () -> Unit
) {
    FormScaffold(offer?.productName ?: "Detalle del grupo", onBack) {
        // With no offer, an error message takes priority. Otherwise the not-found message is
        // shown, with isLoading passed through.
        if (offer == null) {
            if (errorMessage != null) ErrorText(errorMessage) else CenteredMessage("Grupo no encontrado", loading = isLoading)
            return@FormScaffold
        }
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        Text("S/ %.2f en grupo · S/ %.2f normal".format(offer.groupPrice, offer.normalPrice), color = Muted)
        LinearProgressIndicator(
            progress = { (offer.currentUnits.toFloat() / offer.targetUnits.coerceAtLeast(1)).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(), color = Accent
        )
        Text("${offer.currentUnits} de ${offer.targetUnits} unidades · ${offer.status.name}", fontWeight = FontWeight.Medium)
        PrimaryButton("Escanear QR de recojo", onScanQr)
        // The count includes every reservation, cancelled and expired ones included.
        Text("Participantes (${reservations.size})", fontWeight = FontWeight.SemiBold)
        if (reservations.isEmpty()) Text("Aún no hay participantes.", color = Muted)
        // participantsOf runs on each recomposition of this block, re-sorting and re-formatting
        // every row.
        participantsOf(reservations).forEach { participant ->
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        Text("${participant.initials} · ${participant.name}", fontWeight = FontWeight.SemiBold)
                        Text("${participant.units} unidades · ${participant.reservationDate}", color = Muted, fontSize = 12.sp)
                    }
                    Surface(shape = RoundedCornerShape(8.dp), color = participant.stateConfig.background) {
                        Text(participant.stateConfig.label, color = participant.stateConfig.content, fontSize = 12.sp,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
                    }
                }
            }
        }
    }
}
