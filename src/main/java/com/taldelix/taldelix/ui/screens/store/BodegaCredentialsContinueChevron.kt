/*
 * Draws the "Continuar" label and a chevron whose color signals whether the credentials step is
 * complete. It reads five separate states, so a change to any of them recomposes it.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.BodegaCredentialsContinueChevron(
    aliasDelegate: MutableState<String>,
    passwordDelegate: MutableState<String>,
    confirmPasswordDelegate: MutableState<String>,
    aliasErrorDelegate: MutableState<String?>,
    isCheckingAliasDelegate: MutableState<Boolean>,
) {
    Text("Continuar", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    // Turns white only when all five checks pass: the trimmed alias is non-empty, the password has
    // at least 6 characters, the confirmation matches it exactly (untrimmed and case-sensitive),
    // there is no alias error, and no alias check is running. For example, password "abc123" with
    // confirmation "abc123 " stays gray.
    Icon(Icons.Default.ChevronRight, contentDescription = null,
        modifier = Modifier.padding(start = 6.dp),
        tint = if (aliasDelegate.value.trim().isNotEmpty()
            && passwordDelegate.value.length >= 6
            && confirmPasswordDelegate.value == passwordDelegate.value
            && aliasErrorDelegate.value == null
            && !isCheckingAliasDelegate.value)
            Color.White else Color(0xFF606060))
}
