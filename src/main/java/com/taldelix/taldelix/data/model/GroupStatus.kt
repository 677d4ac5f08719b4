/*
 * Serializable five-state group status whose constants kotlinx.serialization encodes by their
 * declared names.
 */
package com.taldelix.taldelix.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class GroupStatus { ACTIVE, COMPLETED, EXPIRED, PICKUP, VALIDATED }
