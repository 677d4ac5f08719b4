/*
 * Keeps accounts in the backend users table and this device's session. The signed-in User is saved
 * as JSON in private preferences and mirrored in a StateFlow, and setSession always writes both.
 * Sign-in reads the row by alias and compares its password field. Updates go through keepSession,
 * which refreshes the session only when the returned row is the signed-in user's. A polling job on
 * an IO scope rereads that row every REFRESH_MS, and logout cancels it before clearing the
 * session.
 */
package com.taldelix.taldelix.data.repository

import android.content.Context
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.data.remote.json
import com.taldelix.taldelix.ui.viewmodel.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Accounts in the backend's users table, and the session of this device: the signed-in user is
 * kept in preferences across restarts until logout.
 */
class AuthRepository(context: Context) {
    private val prefs = context.getSharedPreferences("taldelix_session", Context.MODE_PRIVATE)
    /**
     * The saved session is decoded once, at construction. Unknown keys in older saved JSON are
     * ignored, but saved text that fails to decode throws here.
     */
    private val _currentUser = MutableStateFlow(prefs.getString(KEY_USER, null)?.let { json.decodeFromString<User>(it) })
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var realtimeJob: Job? = null

    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    fun isOnboardingCompleted() = prefs.getBoolean(KEY_ONBOARDING, false)

    fun completeOnboarding() = prefs.edit().putBoolean(KEY_ONBOARDING, true).apply()

    /**
     * Takes the first matching row. For example, findRow("alias", "ana") sends the filter
     * alias=eq.ana.
     */
    private suspend fun findRow(column: String, value: String): JsonObject? =
        api.select("users", mapOf(column to "eq.$value")).firstOrNull()?.jsonObject

    /**
     * error() throws with a message meant for the user, and the callers' runCatching turns it into
     * Result.failure. The alias is trimmed for the lookup, but the password is compared exactly as
     * typed.
     */
    private suspend fun authenticate(alias: String, password: String): User {
        if (alias.isBlank() || password.isBlank()) error("Completa todos los campos")
        val row = findRow("alias", alias.trim())
        if (row == null || row["password"]?.jsonPrimitive?.content != password) error("Alias o contraseña incorrectos")
        return json.decodeFromJsonElement(row)
    }

    /**
     * The session is stored with apply(), so the disk write is asynchronous, while the flow
     * updates at once.
     */
    private fun setSession(user: User) {
        prefs.edit().putString(KEY_USER, json.encodeToString(user)).apply()
        _currentUser.value = user
    }

    suspend fun login(alias: String, password: String): Result<User> = runCatching {
        authenticate(alias, password).also(::setSession)
    }

    /** Signs in a store owner only, together with the store. */
    suspend fun loginStore(alias: String, password: String): Result<Pair<User, Store>> = runCatching {
        val user = authenticate(alias, password)
        val store = api.select("stores", mapOf("owner_id" to "eq.${user.id}")).decode<Store>().firstOrNull()
        if (user.role != UserRole.BODEGUERO || store == null) error("Esta cuenta no pertenece a una bodega")
        setSession(user)
        user to store
    }

    /**
     * The id is made on the device and the role defaults to CLIENTE. The password is not a User
     * field, so insertUser adds it as an extra column.
     */
    suspend fun register(alias: String, password: String, birthDate: String, district: String): Result<User> = runCatching {
        val user = User(newId(), alias.trim(), birthDate = birthDate, district = district)
        insertUser(user, password)
        user.also(::setSession)
    }

    suspend fun isAliasAvailable(alias: String) = findRow("alias", alias.trim()) == null

    /** Adds an account; the alias must be free. */
    internal suspend fun insertUser(user: User, password: String) {
        if (user.alias.isBlank() || password.isBlank()) error("Completa todos los campos")
        if (!isAliasAvailable(user.alias)) error("El alias ya está en uso")
        api.insert("users", user.toRow("password" to JsonPrimitive(password)))
    }

    /**
     * The row is matched by trimmed alias. An empty answer from the update is read as no account
     * with that alias.
     */
    suspend fun resetPasswordByAlias(alias: String, newPassword: String): Result<Unit> = runCatching {
        if (alias.isBlank() || newPassword.isBlank()) error("Completa todos los campos")
        val rows = api.update("users", mapOf("alias" to "eq.${alias.trim()}"), password(newPassword))
        if (rows.isEmpty()) error("No existe una cuenta con ese alias")
    }

    /**
     * The old password is checked against the backend row, not against the session copy.
     */
    suspend fun changePassword(userId: String, oldPassword: String, newPassword: String): Result<Unit> = runCatching {
        if (newPassword.isBlank()) error("Completa todos los campos")
        if (findRow("id", userId)?.get("password")?.jsonPrimitive?.content != oldPassword) error("La contraseña actual es incorrecta")
        api.update("users", mapOf("id" to "eq.$userId"), password(newPassword))
    }

    private fun password(value: String) = JsonObject(mapOf("password" to JsonPrimitive(value)))

    /**
     * Only alias and avatar_url are sent. If no row comes back, first() throws, and runCatching
     * reports that as a failure.
     */
    suspend fun updateProfile(user: User): Result<User> = runCatching {
        val changes = JsonObject(mapOf("alias" to JsonPrimitive(user.name), "avatar_url" to JsonPrimitive(user.avatarUrl)))
        keepSession(api.update("users", mapOf("id" to "eq.${user.id}"), changes).decode<User>().first())
    }

    suspend fun updateUserDistrict(id: String, district: String): Result<Unit> = runCatching {
        keepSession(api.update("users", mapOf("id" to "eq.$id"), JsonObject(mapOf("district" to JsonPrimitive(district)))).decode<User>().first())
    }

    /** Adds points to a user and records why in points_history. */
    suspend fun addPoints(userId: String, points: Int, reason: String): Result<User> = runCatching {
        val user = json.decodeFromJsonElement<User>(findRow("id", userId) ?: error("Usuario no encontrado"))
        val updated = api.update("users", mapOf("id" to "eq.$userId"), JsonObject(mapOf("points" to JsonPrimitive(user.points + points))))
        api.insert("points_history", JsonObject(mapOf("user_id" to JsonPrimitive(userId), "points" to JsonPrimitive(points), "reason" to JsonPrimitive(reason))))
        keepSession(updated.decode<User>().first())
    }

    /** Keeps the session copy of the signed-in user up to date. */
    private fun keepSession(user: User): User {
        if (_currentUser.value?.id == user.id) setSession(user)
        return user
    }

    /** The backend has no push channel: the signed-in user's row is read again every few seconds. */
    fun startRealtimeSubscription(userId: String) {
        realtimeJob?.cancel()
        realtimeJob = scope.launch {
            while (isActive) {
                delay(REFRESH_MS)
                runCatching { findRow("id", userId)?.let { keepSession(json.decodeFromJsonElement(it)) } }
            }
        }
    }

    fun stopRealtimeSubscription() {
        realtimeJob?.cancel()
        realtimeJob = null
    }

    /**
     * Cancelling first stops further polls. keepSession writes only when the id matches the
     * signed-in user, so once the current user is null, no poll can restore the session.
     */
    fun logout() {
        stopRealtimeSubscription()
        prefs.edit().remove(KEY_USER).apply()
        _currentUser.value = null
    }

    private companion object {
        const val KEY_USER = "user"
        const val KEY_ONBOARDING = "onboarding_completed"
        const val REFRESH_MS = 5_000L
    }
}
