package com.taldelix.taldelix.data.remote

import com.taldelix.taldelix.data.model.RucResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** Decolecta's SUNAT lookup: taxpayer data of a RUC. */
interface DecolectaApi {
    /**
     * The RUC travels as the `numero` query parameter.
     */
    @GET("v1/sunat/ruc")
    suspend fun consultarRuc(@Query("numero") ruc: String): RucResponse
}
