/*
 * Groups the values shown for one participant; avatar is the only optional field and defaults to
 * null.
 */
package com.taldelix.taldelix.ui.screens.store

data class StoreParticipantDisplay(
    val name: String,
    val initials: String,
    val avatar: String? = null,
    val units: Int,
    val reservationDate: String,
    val state: ParticipantState,
    val stateConfig: ParticipantStateConfig,
)
