package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The eye of a password field: open while the text shows. */
@Composable
internal fun PasswordVisibilityIcon(showPassword: MutableState<Boolean>) {
    Icon(
        if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
        contentDescription = if (showPassword.value) "Ocultar contraseña" else "Mostrar contraseña"
    )
}
