/*
 * Four tab constants, each paired with a fixed Spanish label string.
 */
package com.taldelix.taldelix.ui.screens.groups

internal enum class MyGroupTab(val label: String) {
    Active("Activos"),
    Pickup("En retiro"),
    Completed("Completados"),
    Expired("Expirados")
}
