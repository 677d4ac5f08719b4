/*
 * Checks the start screen over two launches. With onboarded = false the onboarding shows and its
 * button leads to login; a second launch with the defaults shows login directly.
 */
package com.taldelix.taldelix

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstLaunchShowsOnboardingAndLaterStartsShowLogin() {
        val first = launchApp(onboarded = false)
        compose.click("Comenzar")
        compose.waitForText("Inicia sesión")
        // The first scenario is closed before the second launch.
        first.close()

        launchApp()
        compose.waitForText("Inicia sesión")
        compose.waitForText("¿No tienes cuenta? Regístrate")
    }
}
