package com.taldelix.taldelix.data.remote

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The backend's tables in PostgREST style (filters such as `district=eq.Trujillo`, `order=created_at.desc`),
 * its file storage and its billing endpoint.
 */
interface BackendApi {
    /**
     * Each map key becomes one query parameter, so one column can carry only one filter per call.
     */
    @GET("rest/v1/{table}")
    suspend fun select(@Path("table") table: String, @QueryMap filters: Map<String, String>): JsonArray

    /**
     * Callers decode the answer as the inserted rows and take the first, so an empty answer makes
     * them throw.
     */
    @POST("rest/v1/{table}")
    suspend fun insert(@Path("table") table: String, @Body row: JsonElement): JsonArray

    /**
     * The answer lists the changed rows. An empty array means no row matched the filters.
     */
    @PATCH("rest/v1/{table}")
    suspend fun update(@Path("table") table: String, @QueryMap filters: Map<String, String>, @Body changes: JsonObject): JsonArray

    /** Stores bytes and answers with their public URL in `url`. */
    @POST("storage/v1/object/{bucket}/{name}")
    suspend fun upload(@Path("bucket") bucket: String, @Path("name") name: String, @Body bytes: RequestBody): JsonObject

    @POST("billing/v1/purchase")
    suspend fun purchase(@Body request: JsonObject): JsonObject
}

object BackendClient {
    /** The `backend_url` setting, set when the app starts. */
    lateinit var baseUrl: String
    /**
     * Built on first use. Reading this before `baseUrl` is set throws, and later changes to
     * `baseUrl` are never seen.
     */
    val api: BackendApi by lazy { retrofit(baseUrl).create(BackendApi::class.java) }
}
