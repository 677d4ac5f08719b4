/*
 * Same fields as ParticipantData, plus a plain status string for each participant.
 */
package com.taldelix.taldelix.ui.screens.groups

internal data class ParticipantPickupData(
    val id: String,
    val name: String,
    val units: Int,
    val status: String,
    val isYou: Boolean
)
