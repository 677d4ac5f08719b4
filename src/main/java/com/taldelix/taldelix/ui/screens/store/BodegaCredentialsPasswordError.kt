/*
 * Shows the password validation message as small red text. It can only be called where an
 * AnimatedVisibilityScope is the receiver, such as AnimatedVisibility content, which decides when
 * it is visible.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

@Composable
internal fun AnimatedVisibilityScope.BodegaCredentialsPasswordError(
    passwordErrorDelegate: MutableState<String?>,
) {
    // A null error falls back to an empty string instead of omitting the Text, so it stays
    // renderable while animating out.
    Text(passwordErrorDelegate.value ?: "",
        color = Color(0xFFEF4444), fontSize = 12.sp,
        modifier = Modifier.padding(top = 4.dp))
}
