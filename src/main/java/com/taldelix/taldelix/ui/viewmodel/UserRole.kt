package com.taldelix.taldelix.ui.viewmodel

import kotlinx.serialization.Serializable

/** Serialized by name in the users table. */
@Serializable
enum class UserRole { CLIENTE, BODEGUERO }
