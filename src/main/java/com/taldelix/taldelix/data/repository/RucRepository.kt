/*
 * Wraps the remote RUC lookup in a Result, turning HTTP, connection and other exceptions into
 * failures with Spanish messages instead of letting them reach callers.
 */
package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.model.RucResponse
import com.taldelix.taldelix.data.remote.DecolectaApi
import com.taldelix.taldelix.data.remote.DecolectaClient
import java.io.IOException
import retrofit2.HttpException

class RucRepository {

    private val api: DecolectaApi = DecolectaClient.api

    suspend fun consultarRuc(ruc: String): Result<RucResponse> =
        try {
            Result.success(api.consultarRuc(ruc))
        } catch (e: HttpException) {
            // Caught ahead of the general Exception branch so an HTTP error keeps its status code;
            // a 404, for example, becomes "Error HTTP 404: " followed by the response message.
            Result.failure(Exception("Error HTTP ${e.code()}: ${e.message()}"))
        } catch (e: IOException) {
            Result.failure(Exception("Error de conexión: ${e.message}"))
        } catch (e: Exception) {
            Result.failure(Exception("Error inesperado: ${e.message}"))
        }

}
