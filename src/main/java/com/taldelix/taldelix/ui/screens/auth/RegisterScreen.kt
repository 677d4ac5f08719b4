package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import com.taldelix.taldelix.ui.components.DISTRITOS
import com.taldelix.taldelix.ui.components.ChoicePicker
import com.taldelix.taldelix.ui.components.ErrorText
import com.taldelix.taldelix.ui.components.FormField
import com.taldelix.taldelix.ui.components.FormScaffold
import com.taldelix.taldelix.ui.components.PrimaryButton
import com.taldelix.taldelix.util.Validators

/** A client account: alias, password twice, birth date (dd/mm/aaaa) and district. */
@Composable
fun RegisterScreen(
    onRegister: (String, String, String, String) -> Unit,
    onBack: () -> Unit,
    isLoading: Boolean = false,
    errorMessage: String? = null
) {
    val alias = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val birthDate = remember { mutableStateOf("") }
    val district = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val showConfirmPassword = remember { mutableStateOf(false) }
    val localError = remember { mutableStateOf<String?>(null) }
    FormScaffold("Crear cuenta", onBack) {
        FormField("Alias", alias.value, { alias.value = Validators.sanitizeAlias(it) })
        FormField("Contraseña", password.value, { password.value = it }, password = !showPassword.value,
            trailingIcon = { PasswordVisibilityToggle(showPassword) })
        FormField("Confirmar contraseña", confirmPassword.value, { confirmPassword.value = it }, password = !showConfirmPassword.value,
            trailingIcon = { PasswordVisibilityToggle(showConfirmPassword) })
        FormField("Fecha de nacimiento (dd/mm/aaaa)", birthDate.value, { birthDate.value = it }, keyboardType = KeyboardType.Number)
        ChoicePicker("Distrito", DISTRITOS, district.value) { district.value = it }
        ErrorText(localError.value ?: errorMessage)
        PrimaryButton("Registrarme", {
            localError.value = when {
                alias.value.isBlank() || password.value.isBlank() || birthDate.value.isBlank() -> "Completa todos los campos"
                password.value.length < 6 -> "La contraseña debe tener al menos 6 caracteres"
                password.value != confirmPassword.value -> "Las contraseñas no coinciden"
                else -> null
            }
            if (localError.value == null) onRegister(alias.value, password.value, birthDate.value, district.value)
        }, isLoading = isLoading)
    }
}
