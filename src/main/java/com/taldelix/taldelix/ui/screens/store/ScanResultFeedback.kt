/*
 * Holds the type, title and subtitle of the feedback shown after a scan.
 */
package com.taldelix.taldelix.ui.screens.store

internal data class ScanResultFeedback(
    val type: ScanResultType,
    val title: String,
    val subtitle: String,
)
