/*
 * Lists the three scan outcomes; each is set by a matching QrBarcodeCallback branch.
 */
package com.taldelix.taldelix.ui.screens.store

internal enum class ScanResultType {
    SUCCESS,
    WARNING,
    ERROR,
}
