/*
 * Holds the JSON settings and the Retrofit builder that both BackendClient and DecolectaClient
 * use.
 */
package com.taldelix.taldelix.data.remote

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * ignoreUnknownKeys lets a users row with its password column decode as User. encodeDefaults makes
 * toRow send defaulted fields such as role.
 */
internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

internal fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
    .build()

object DecolectaClient {
    /** The `decolecta_url` setting, set when the app starts. */
    lateinit var baseUrl: String
    val api: DecolectaApi by lazy { retrofit(baseUrl).create(DecolectaApi::class.java) }
}
