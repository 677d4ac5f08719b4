package com.taldelix.taldelix.data.repository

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

internal val api get() = BackendClient.api

internal fun newId() = UUID.randomUUID().toString()

internal inline fun <reified T> JsonArray.decode(): List<T> = json.decodeFromJsonElement(this)

internal inline fun <reified T> T.toRow(vararg extra: Pair<String, JsonElement>): JsonObject =
    JsonObject(json.encodeToJsonElement(this).jsonObject + extra)

/** PostgREST filter for a list of values: `in.(a,b)`. */
internal fun inList(values: Collection<String>) = values.joinToString(",", "in.(", ")")

/** Puts an image in the backend's file storage and returns its public URL. */
suspend fun uploadImage(bucket: String, name: String, bytes: ByteArray): String =
    api.upload(bucket, name, bytes.toRequestBody("image/jpeg".toMediaType()))["url"]!!.jsonPrimitive.content
