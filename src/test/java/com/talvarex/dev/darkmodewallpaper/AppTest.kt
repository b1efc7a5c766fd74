package com.talvarex.dev.darkmodewallpaper

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.edit
import app.settings.AppSettings
import app.settings.dataStore
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import common.BaseActivity
import dagger.hilt.android.EntryPointAccessors
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Base of the tests: the app as the manifest starts it, with its settings cleared. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's one AppSettings, as its screens and its service get it. */
    val settings: AppSettings
        get() = EntryPointAccessors.fromApplication(app, BaseActivity.AppSettingsEntryPoint::class.java).appSettings()

    @Before
    fun clearSettings() {
        // The preferences store outlives a test's application, so each test starts it empty.
        runBlocking { app.dataStore.edit { it.clear() } }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private val services = mutableListOf<ServiceController<DarkModeWallService>>()

    /** Creates the service as Android does; it is destroyed after the test, as it reads the shared store. */
    fun startService(): ServiceController<DarkModeWallService> =
        Robolectric.buildService(DarkModeWallService::class.java).create().also { services += it }

    @After
    fun stopServices() = services.forEach { it.destroy() }

    fun store(block: suspend AppSettings.() -> Unit) = runBlocking { settings.block() }

    fun <T> read(block: suspend AppSettings.() -> T): T = runBlocking { settings.block() }

    /** Runs the main looper until [done] holds: the app's work moves between it and IO threads. */
    fun await(timeoutMillis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a while, for work whose end shows nowhere. */
    fun settle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A PNG image file of the given size. */
    fun image(name: String, width: Int, height: Int): Uri {
        val file = File(app.filesDir, "$name.png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return Uri.fromFile(file)
    }
}
