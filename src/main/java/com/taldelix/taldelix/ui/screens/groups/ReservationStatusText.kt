package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.ui.components.TextDark

@Composable
internal fun ReservationStatusText(reservationStatus: String) {
    // White text is used only for the exact string "Completado"; any other value, including
    // differently cased text, gets TextDark.
    Text(
        text = reservationStatus,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        color = if (reservationStatus == "Completado") Color.White else TextDark,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
