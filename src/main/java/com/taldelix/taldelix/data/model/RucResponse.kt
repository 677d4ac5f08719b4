package com.taldelix.taldelix.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Taxpayer data that Decolecta returns for a RUC. */
@Serializable
data class RucResponse(
    @SerialName("razon_social") val razonSocial: String,
    @SerialName("numero_documento") val numeroDocumento: String,
    val estado: String = "",
    val condicion: String = "",
    val direccion: String = "",
    val distrito: String = ""
)
