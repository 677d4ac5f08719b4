/*
 * Renders a full-width confirm button that passes the selected district string to onConfirmar. The
 * selection is a MutableState that SeleccionarDistritoModalItem also writes on tap, so reading it
 * here makes the button recompose when the choice changes. An empty value means nothing is
 * selected, so the button is disabled.
 */
package com.taldelix.taldelix.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SeleccionarDistritoModalConfirmContent(
    private val onConfirmar: (String) -> Unit,
    private val distritoSeleccionado: MutableState<String>,
    ) {
    @Composable
    operator fun invoke() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
        Button(
            onClick = {
                if (distritoSeleccionado.value.isNotEmpty()) {
                    // The emptiness check repeats the enabled flag, so no click path ever reaches
                    // onConfirmar with an empty district.
                    onConfirmar(distritoSeleccionado.value)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = distritoSeleccionado.value.isNotEmpty(),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (distritoSeleccionado.value.isNotEmpty()) {
                    // Used only while a district is selected; otherwise the button is disabled and
                    // disabledContainerColor applies, which the else branch matches.
                    Color(0xFF00C853)
                } else {
                    Color(0xFFD1D5DB)
                }, contentColor = Color.White, disabledContainerColor = Color(0xFFD1D5DB), disabledContentColor = Color.White),
            content = { Text("Confirmar", fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
        )
        },
    )
    }
}
