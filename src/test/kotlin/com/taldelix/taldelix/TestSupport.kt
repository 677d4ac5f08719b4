package com.taldelix.taldelix

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.taldelix.taldelix.data.model.Store
import com.taldelix.taldelix.data.model.User
import com.taldelix.taldelix.stubs.BackendStub
import com.taldelix.taldelix.ui.viewmodel.UserRole
import android.os.Looper
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import org.junit.rules.ExternalResource

/**
 * encodeDefaults writes every column, including default values, so the app finds them in the rows.
 */
private val rows = Json { encodeDefaults = true }

/** The backend stand-in from stubs/, fresh for each test, on the port the app's setting names. */
class BackendRule : ExternalResource() {
    lateinit var stub: BackendStub
    /**
     * A new server for each test, on the stub's default fixed port 54321.
     */
    override fun before() { stub = BackendStub().start() }
    override fun after() {
        // Activities left open would keep their session refresh running into the next test.
        launched.forEach { it.close() }
        launched.clear()
        // Run work that closing queued on the main looper before the server goes away.
        shadowOf(Looper.getMainLooper()).idle()
        stub.stop()
    }

    fun addUser(alias: String, password: String = "secreto1", district: String = "Trujillo", role: UserRole = UserRole.CLIENTE, points: Int = 0): User {
        // Ids derive from the alias, so each alias may be added once per test. A second one
        // duplicates the row, and lookups with single() throw.
        val user = User("u-$alias", alias, district = district, role = role, points = points)
        // The password is stored as an extra column beside the User fields.
        stub.insert("users", JsonObject(rows.encodeToJsonElement(user).jsonObject + ("password" to JsonPrimitive(password))))
        return user
    }

    fun addStore(alias: String, password: String = "secreto1", district: String = "Trujillo"): Store {
        val owner = addUser(alias, password, district, UserRole.BODEGUERO)
        // Every store gets the same RUC, 20481234567, the one the profile test expects.
        val store = Store("s-$alias", owner.id, alias, "BODEGA $alias S.A.C.", "Bodega $alias", "20481234567", district, "Av. España 123")
        stub.insert("stores", rows.encodeToJsonElement(store).jsonObject)
        return store
    }

    fun addOffer(store: Store, name: String, target: Int = 5, current: Int = 0, status: String = "ACTIVE", category: String = "abarrotes"): String {
        // Offer and product ids derive from the name, so one store's offer names must be unique in
        // a test.
        val id = "o-$name"
        stub.insert("products", Json.parseToJsonElement(
            """{"id":"p-$name","store_id":"${store.id}","name":"$name","category":"$category","price":10.0,"district":"${store.district}"}""").jsonObject)
        stub.insert("offers", Json.parseToJsonElement(
            """{"id":"$id","product_id":"p-$name","store_id":"${store.id}","product_name":"$name","category":"$category","district":"${store.district}",
               "normal_price":10.0,"group_price":7.5,"target_units":$target,"max_units":20,"current_units":$current,"status":"$status",
               "expires_at":${System.currentTimeMillis() + 86_400_000},"created_at":${System.currentTimeMillis()}}""").jsonObject)
        return id
    }

    fun addReservation(offerId: String, user: User, units: Int, status: String = "RESERVED"): String {
        // For example, an offer o-Arroz and user ana give r-o-Arroz-ana; 2 units give a
        // total_price of 15.0 at 7.5 each.
        val id = "r-$offerId-${user.alias}"
        stub.insert("reservations", Json.parseToJsonElement(
            """{"id":"$id","offer_id":"$offerId","user_id":"${user.id}","units":$units,"total_price":${units * 7.5},
               "level_snapshot":"BRONCE","status":"$status"}""").jsonObject)
        return id
    }
}

/**
 * Runs suspending repository calls away from the main thread, which keeps running its looper
 * meanwhile: the repositories answer there.
 */
fun <T> awaitCall(block: suspend () -> T): T {
    // Waiting on the main thread with get() alone would deadlock, since the repositories answer on
    // that thread. A failure in block comes back from get() wrapped in an ExecutionException.
    val call = Executors.newSingleThreadExecutor().submit<T> { runBlocking { block() } }
    // Idle the main looper in 10 ms steps until the call finishes.
    while (!call.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    return call.get()
}

/** Starts the app as after a finished onboarding, signed in as [user] when given. */
fun launchApp(user: User? = null, onboarded: Boolean = true): ActivityScenario<MainActivity> {
    val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("taldelix_session", Context.MODE_PRIVATE)
    // The apply block runs on the editor. Removing "user" keeps a previous sign-in from surviving
    // into this launch.
    prefs.edit().putBoolean("onboarding_completed", onboarded).apply {
        if (user != null) putString("user", Json.encodeToString(User.serializer(), user)) else remove("user")
    }.commit()
    // Recorded so BackendRule.after closes it.
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()


/** How many nodes show this text. */
fun ComposeTestRule.count(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().size

/** Waits for a text; where the test clock does not advance by itself, it is moved on meanwhile. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) {
        // With automatic advance off, each poll moves the clock 50 ms, or timed screens would
        // never progress.
        if (!mainClock.autoAdvance) mainClock.advanceTimeBy(50)
        onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

fun ComposeTestRule.click(text: String) {
    waitForText(text)
    // Several nodes may show the text; the first is clicked.
    val node = onAllNodesWithText(text)[0]
    // Scrolling fails for nodes outside a scrollable container; that failure is ignored.
    runCatching { node.performScrollTo() }
    node.performClick()
    waitForIdle()
}

fun ComposeTestRule.type(label: String, text: String) {
    waitForText(label)
    // performTextInput appends to any text already in the field.
    onNodeWithText(label).performTextInput(text)
}

fun ComposeTestRule.login(alias: String, password: String) {
    type("Alias", alias)
    type("Contraseña", password)
    click("Ingresar")
}

/**
 * Opens a store group detail by clicking [text]. The detail reads its group again every 5 seconds,
 * so the test clock stops advancing by itself and is moved on by hand past the screen's opening.
 */
fun ComposeTestRule.openGroupDetail(text: String) {
    waitForText(text)
    // This stays off after the call; the test must turn it back on itself.
    mainClock.autoAdvance = false
    click(text)
}

fun androidx.compose.ui.test.SemanticsNodeInteraction.performClickAndWait(compose: ComposeTestRule) {
    performClick()
    compose.waitForIdle()
}
