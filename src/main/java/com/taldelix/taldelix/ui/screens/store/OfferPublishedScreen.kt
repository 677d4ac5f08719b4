package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldelix.taldelix.ui.components.Accent
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

@Suppress("UNUSED_PARAMETER")
@Composable
fun OfferPublishedScreen(offerId: String, onNavigateToGroup: () -> Unit, onBackToDashboard: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = Accent, modifier = Modifier.size(72.dp))
        Text("¡Oferta publicada!", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("Los clientes de tu distrito ya pueden unirse al grupo.", color = Muted)
        PrimaryButton("Ver grupo", onNavigateToGroup)
        OutlinedButton(onClick = onBackToDashboard) { Text("Volver al panel") }
    }
}
