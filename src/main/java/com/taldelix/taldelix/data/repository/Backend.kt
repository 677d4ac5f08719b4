package com.taldelix.taldelix.data.repository

import com.taldelix.taldelix.data.remote.BackendApi
import com.taldelix.taldelix.data.remote.BackendClient
import com.taldelix.taldelix.data.remote.json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * The backend API as the repositories use it: each call answers on the main thread, where the
 * screens waiting for it go on (navigation, for one, must run there).
 */
internal val api: BackendApi = object : BackendApi {
    override suspend fun select(table: String, filters: Map<String, String>) = remote { it.select(table, filters) }
    override suspend fun insert(table: String, row: JsonElement) = remote { it.insert(table, row) }
    override suspend fun update(table: String, filters: Map<String, String>, changes: JsonObject) =
        remote { it.update(table, filters, changes) }
    override suspend fun upload(bucket: String, name: String, bytes: RequestBody) = remote { it.upload(bucket, name, bytes) }
    override suspend fun purchase(request: JsonObject) = remote { it.purchase(request) }
}

/**
 * Every call goes through `BackendClient.api`, so `baseUrl` must already be set. Retrofit's
 * suspend calls do their network work off the main thread.
 */
private suspend fun <T> remote(call: suspend (BackendApi) -> T): T = onMain { call(BackendClient.api) }

/** Runs a step that may hop to another thread and hands its result back on the main thread. */
internal suspend fun <T> onMain(block: suspend () -> T): T = withContext(Dispatchers.Main) { block() }

/**
 * Random UUID strings, made on the device before the row is sent.
 */
internal fun newId() = UUID.randomUUID().toString()

/**
 * A row missing a required field, or with an unknown enum value, makes the whole list throw.
 */
internal inline fun <reified T> JsonArray.decode(): List<T> = json.decodeFromJsonElement(this)

/**
 * Encodes with the shared json, which also writes defaults. An `extra` entry replaces a field of
 * the same name.
 */
internal inline fun <reified T> T.toRow(vararg extra: Pair<String, JsonElement>): JsonObject =
    JsonObject(json.encodeToJsonElement(this).jsonObject + extra)

/** PostgREST filter for a list of values: `in.(a,b)`. */
internal fun inList(values: Collection<String>) = values.joinToString(",", "in.(", ")")

/** Puts an image in the backend's file storage and returns its public URL. */
suspend fun uploadImage(bucket: String, name: String, bytes: ByteArray): String =
    api.upload(bucket, name, bytes.toRequestBody("image/jpeg".toMediaType()))["url"]!!.jsonPrimitive.content
