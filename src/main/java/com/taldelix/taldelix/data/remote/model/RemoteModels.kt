package com.taldelix.taldelix.data.remote.model

/** The reservation DTO uses the model enums, which serialize by constant name. */
typealias GamificationLevel = com.taldelix.taldelix.data.model.GamificationLevel
typealias ReservationStatusRemote = com.taldelix.taldelix.data.model.ReservationStatus
