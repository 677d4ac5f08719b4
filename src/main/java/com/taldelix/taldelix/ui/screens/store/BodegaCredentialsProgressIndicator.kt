/*
 * Shows an 18dp spinner in the given accent color while its alias-checking flag is true. Reading
 * the flag here makes it appear and disappear as the flag changes.
 */
package com.taldelix.taldelix.ui.screens.store

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun BodegaCredentialsProgressIndicator(
    accent: Color,
    isCheckingAliasDelegate: MutableState<Boolean>,
) {
    // When the flag is false nothing is emitted, so the spinner takes up no layout space.
    if (isCheckingAliasDelegate.value)
        CircularProgressIndicator(Modifier.size(18.dp), color = accent, strokeWidth = 2.dp)
}
