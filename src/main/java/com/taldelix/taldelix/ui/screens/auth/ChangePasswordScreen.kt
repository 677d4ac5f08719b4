package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.PrimaryButton

@Composable
fun ChangePasswordScreen(
    onBack: () -> Unit,
    onChangePassword: (String, String) -> Unit,
    isLoading: Boolean,
    errorMessage: String?
) {
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    FormScaffold("Cambiar contraseña", onBack) {
        FormField("Contraseña actual", oldPassword.value, { oldPassword.value = it }, password = true)
        FormField("Nueva contraseña", newPassword.value, { newPassword.value = it }, password = true)
        ErrorText(errorMessage)
        PrimaryButton("Guardar", { onChangePassword(oldPassword.value, newPassword.value) }, isLoading = isLoading)
    }
}
