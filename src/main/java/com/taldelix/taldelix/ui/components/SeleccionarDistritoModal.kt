package com.taldelix.taldelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/** Picks a district from the list; confirming hands it to [onConfirmar]. */
@Composable
fun SeleccionarDistritoModal(
    distritoActual: String,
    onDismiss: () -> Unit,
    onConfirmar: (String) -> Unit,
    distritos: List<String> = DISTRITOS
) {
    val distritoSeleccionado = remember { mutableStateOf(distritoActual) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            Column(Modifier.padding(vertical = 16.dp)) {
                Text("Selecciona tu distrito", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 16.dp))
                LazyColumn(
                    Modifier.heightIn(max = 420.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(
                        distritos.size,
                        SeleccionarDistritoModalItemKey({ it }, distritos),
                        SeleccionarDistritoModalItemContentType({ "distrito" }, distritos)
                    ) { index -> SeleccionarDistritoModalItem(distritos, distritoSeleccionado)(this, index) }
                }
                SeleccionarDistritoModalConfirmContent(onConfirmar, distritoSeleccionado)()
            }
        }
    }
}

@Composable
fun SeleccionarDistritoModalItemLabel(isSelected: Boolean, distrito: String) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Text(distrito, fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal, color = TextDark)
        if (isSelected) Icon(Icons.Default.CheckCircle, contentDescription = "Seleccionado", tint = Color(0xFF00C853))
    }
}
