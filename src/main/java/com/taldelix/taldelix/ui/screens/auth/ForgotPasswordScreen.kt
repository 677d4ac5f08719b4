package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.Muted
import com.taldelix.taldelix.ui.components.PrimaryButton

@Composable
fun ForgotPasswordScreen(
    onBack: () -> Unit,
    onResetPassword: (String, String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?
) {
    val alias = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    FormScaffold("Recuperar contraseña", onBack) {
        Text("Ingresa tu alias y elige una nueva contraseña.", color = Muted)
        FormField("Alias", alias.value, { alias.value = it.trim() })
        FormField("Nueva contraseña", newPassword.value, { newPassword.value = it }, password = true)
        ErrorText(errorMessage)
        PrimaryButton("Cambiar contraseña", { onResetPassword(alias.value, newPassword.value) }, isLoading = isLoading)
    }
}
