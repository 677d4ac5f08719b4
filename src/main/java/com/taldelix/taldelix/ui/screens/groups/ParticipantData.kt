/*
 * Immutable participant record holding an id, a name, a unit count and an isYou flag.
 */
package com.taldelix.taldelix.ui.screens.groups

internal data class ParticipantData(
    val id: String,
    val name: String,
    val units: Int,
    val isYou: Boolean
)
