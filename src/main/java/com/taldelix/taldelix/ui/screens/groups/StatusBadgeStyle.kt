/*
 * Bundles a badge's label text with its background and content colors.
 */
package com.taldelix.taldelix.ui.screens.groups

import androidx.compose.ui.graphics.Color

internal data class StatusBadgeStyle(val label: String, val background: Color, val content: Color)
