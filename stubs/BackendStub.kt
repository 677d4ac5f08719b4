// Stand-in for the app's hosted backend and for the Decolecta RUC service, which can't be had here.
// One JDK HTTP server on this machine serves:
//  - /rest/v1/<table>: in-memory tables in PostgREST style (GET with eq/in/ilike filters and order,
//    POST to insert, PATCH with filters to update); categories are seeded from categories.json;
//  - /storage/v1/object/<bucket>/<name>: a file store that answers with each file's public URL;
//  - /decolecta/v1/sunat/ruc?numero=: the RUC registry in ruc-registry.json (400 for a malformed
//    RUC, 404 for an unknown one);
//  - /billing/v1/purchase: a billing stand-in that always answers unpaid.
package com.taldelix.taldelix.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class BackendStub(val port: Int = 54321, private val dataDir: File = File("stubs")) {
    private val tables = mutableMapOf<String, MutableList<JsonObject>>()
    private val files = mutableMapOf<String, ByteArray>()
    private val registry = Json.parseToJsonElement(File(dataDir, "ruc-registry.json").readText()).jsonArray.map { it.jsonObject }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl = "http://127.0.0.1:$port/"

    init {
        tables["categories"] = Json.parseToJsonElement(File(dataDir, "categories.json").readText()).jsonArray
            .map { it.jsonObject }.toMutableList()
        server.createContext("/rest/v1/") { handle(it) { rest(it) } }
        server.createContext("/storage/v1/object/") { handle(it) { storage(it) } }
        server.createContext("/decolecta/v1/sunat/ruc") { handle(it) { ruc(it) } }
        server.createContext("/billing/v1/purchase") { handle(it) { 200 to """{"paid":false,"status":"UNPAID"}""".toByteArray() } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The rows of a table that match the filters, e.g. `mapOf("alias" to "eq.ana")`. */
    @Synchronized
    fun select(table: String, filters: Map<String, String> = emptyMap()): List<JsonObject> =
        (tables[table] ?: emptyList<JsonObject>()).filter { matches(it, filters) }

    @Synchronized
    fun insert(table: String, row: JsonObject): JsonObject {
        val stored = if ("created_at" in row) row else JsonObject(row + ("created_at" to JsonPrimitive(System.currentTimeMillis())))
        tables.getOrPut(table) { mutableListOf() }.add(stored)
        return stored
    }

    /** Sets columns on every matching row and returns the rows as changed. */
    @Synchronized
    fun update(table: String, filters: Map<String, String>, changes: Map<String, JsonElement>): List<JsonObject> {
        val rows = tables[table] ?: return emptyList()
        return rows.indices.filter { matches(rows[it], filters) }.map { i -> JsonObject(rows[i] + changes).also { rows[i] = it } }
    }

    private fun handle(exchange: HttpExchange, block: (HttpExchange) -> Pair<Int, ByteArray>) {
        val (status, body) = try {
            block(exchange)
        } catch (e: Exception) {
            400 to """{"message":"${e.message}"}""".toByteArray()
        }
        val contentType = if (exchange.requestURI.path.contains("/public/")) "image/jpeg" else "application/json"
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun rest(exchange: HttpExchange): Pair<Int, ByteArray> {
        val table = exchange.requestURI.path.removePrefix("/rest/v1/")
        val params = query(exchange)
        val filters = params - "order"
        // POST and PATCH both answer 200 with the affected rows. PostgREST answers inserts with
        // 201 and returns no rows unless a "Prefer: return=representation" header asks for them.
        val rows = when (exchange.requestMethod) {
            "GET" -> ordered(select(table, filters), params["order"])
            "POST" -> when (val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString())) {
                is JsonArray -> body.map { insert(table, it.jsonObject) }
                else -> listOf(insert(table, body.jsonObject))
            }
            "PATCH" -> update(table, filters, Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject)
            else -> return 405 to ByteArray(0)
        }
        return 200 to JsonArray(rows).toString().toByteArray()
    }

    /** The PostgREST operators the app uses: eq, in and ilike (with * as wildcard). */
    private fun matches(row: JsonObject, filters: Map<String, String>) = filters.all { (column, filter) ->
        val value = (row[column] as? JsonPrimitive)?.takeIf { it != JsonNull }?.contentOrNull
        val (op, operand) = filter.split(".", limit = 2)
        // Only eq, in and ilike are recognized. Other PostgREST operators such as neq or gt raise
        // an error here, which `handle` turns into a 400.
        when (op) {
            "eq" -> value == operand
            "in" -> value in operand.removeSurrounding("(", ")").split(",")
            "ilike" -> value != null && Regex(operand.split("*").joinToString(".*") { Regex.escape(it) }, RegexOption.IGNORE_CASE).matches(value)
            else -> error("Operador no soportado: $op")
        }
    }

    private fun ordered(rows: List<JsonObject>, order: String?): List<JsonObject> {
        if (order == null) return rows
        // Expects exactly one column with an explicit direction. PostgREST also accepts a bare
        // column and comma-separated columns. Here a bare column fails to destructure into a 400,
        // and everything after the first dot counts as the direction, so only an exact "desc"
        // reverses.
        val (column, direction) = order.split(".", limit = 2)
        val sorted = rows.sortedWith(compareBy { row: JsonObject ->
            val value = row[column] as? JsonPrimitive
            value?.doubleOrNull ?: value?.contentOrNull
        })
        return if (direction == "desc") sorted.reversed() else sorted
    }

    @Synchronized
    private fun storage(exchange: HttpExchange): Pair<Int, ByteArray> {
        val path = exchange.requestURI.path.removePrefix("/storage/v1/object/")
        return when (exchange.requestMethod) {
            "POST" -> {
                files[path] = exchange.requestBody.readBytes()
                200 to """{"url":"${baseUrl}storage/v1/object/public/$path"}""".toByteArray()
            }
            "GET" -> files[path.removePrefix("public/")]?.let { 200 to it } ?: (404 to ByteArray(0))
            else -> 405 to ByteArray(0)
        }
    }

    private fun ruc(exchange: HttpExchange): Pair<Int, ByteArray> {
        val numero = query(exchange)["numero"].orEmpty()
        if (!numero.matches(Regex("\\d{11}"))) return 400 to """{"message":"El RUC debe tener 11 dígitos"}""".toByteArray()
        val found = registry.firstOrNull { it["numero_documento"]?.jsonPrimitive?.content == numero }
            ?: return 404 to """{"message":"RUC no encontrado"}""".toByteArray()
        return 200 to found.toString().toByteArray()
    }
}
