/*
 * Checks that the manifest starts the app with logcat logging, that the service and the main
 * screen share one AppSettings, and that each new screen takes the stored language and theme.
 */
package com.talvarex.dev.darkmodewallpaper

import androidx.appcompat.app.AppCompatDelegate
import com.talvarex.dev.darkmodewallpaper.ui.main.MainActivity
import com.talvarex.dev.darkmodewallpaper.ui.settings.SettingsActivity
import logcat.AndroidLogcatLogger
import logcat.LogcatLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class AppStartTest : AppTest() {

    @Test
    fun appStartsWithLoggingAndTheServiceGetsTheScreensSettingsInjected() {
        assertTrue(app is DarkModeWallpaperApp)
        assertTrue(LogcatLogger.isInstalled && LogcatLogger.logger is AndroidLogcatLogger)
        val service = startService().get()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // These must be the same instance, not merely equal values: the service's preferences must
        // be the singleton the screen gets.
        assertSame(screen.settings, service.preferences)
        assertNotNull(service.wallpaperUtils)
    }

    @Test
    fun aScreenRunsInTheStoredLanguageAndTheStoredThemeSetsTheNightMode() {
        // The values are stored before the activity is built, because BaseActivity reads them
        // while attaching its context.
        store { setAppLanguage("de"); setAppTheme("dark") }
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("de", screen.resources.configuration.locales[0].language)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // Other values on the second screen show that it reads the store again rather than keeping
        // the first result.
        store { setAppLanguage("en"); setAppTheme("light") }
        val next = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("en", next.resources.configuration.locales[0].language)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
