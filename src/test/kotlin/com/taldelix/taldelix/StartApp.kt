package com.taldelix.taldelix

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a first launch, with the backend stand-in running, and saves the first screen
 * to target/taldelix-start.png. Not part of the test suite: run it with -Dtest=StartApp.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = launchApp(onboarded = false)
        // Wait for the first screen's text, so the capture shows a composed screen and not a blank
        // window.
        compose.waitForText("Comenzar")
        // A relative path resolves against the working directory the test runs in.
        val png = File("target/taldelix-start.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size, so the capture covers the whole
            // window.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument 100 has no effect here.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Primera pantalla guardada en ${png.absolutePath}")
    }
}
