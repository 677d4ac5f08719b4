/*
 * Shows an icon button that flips a caller-owned visibility flag, passing that same flag to
 * PasswordVisibilityIcon.
 */
package com.taldelix.taldelix.ui.screens.auth

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun PasswordVisibilityToggle(showPassword: MutableState<Boolean>) {
    // Writing through the shared MutableState recomposes every composable that reads it.
    IconButton(onClick = { showPassword.value = !showPassword.value }) {
        PasswordVisibilityIcon(showPassword)
    }
}
