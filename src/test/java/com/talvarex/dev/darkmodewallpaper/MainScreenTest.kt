/*
 * Robolectric tests of the main screen. Each test builds MainActivity with open, drives its views
 * by id, and checks what the screen stored through the AppSettings flows or asked the system to
 * start or open. The click and checked helpers look views up with requireViewById, so a missing id
 * fails the test at once instead of giving null. Values stored before open are what the screen
 * shows at start. Changes made by clicks are checked inside await rather than asserted right after
 * the click.
 */
package com.talvarex.dev.darkmodewallpaper

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.CompoundButton
import android.widget.TextView
import app.settings.AppSettings
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import com.talvarex.dev.darkmodewallpaper.ui.main.MainActivity
import com.talvarex.dev.darkmodewallpaper.ui.settings.SettingsActivity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {
    /**
     * Set only by open, so every test must call open before click or checked, or the lateinit
     * access throws.
     */
    private lateinit var screen: MainActivity

    private fun open() {
        // setup() takes the activity through create, start, resume and visible in one call, so its
        // views and menu exist when the test asks for them.
        screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    /**
     * performClick on a CompoundButton also toggles its checked state, so the switch tests use
     * this same helper to flip switches.
     */
    private fun click(id: Int) = screen.requireViewById<TextView>(id).performClick()

    private fun checked(id: Int) = screen.requireViewById<CompoundButton>(id).isChecked

    @Test
    fun opensWithItsTitleAndStoredValuesCountsTheOpenStartsTheEnabledServiceAndOpensSettings() {
        // Only these three values are stored, yet the follow-system switch is expected on, so it
        // shows its default, while the home screen switch is expected off.
        store { setServiceEnabled(true); setLockscreenWallpaperEnabled(true); setDarkWallpaperStartTime("19:30") }
        open()
        assertEquals(app.getString(R.string.app_name), screen.supportActionBar!!.title)
        assertTrue(checked(R.id.serviceSwitch) && checked(R.id.lockscreenSwitch) && checked(R.id.followSystemSwitch))
        assertFalse(checked(R.id.homescreenSwitch))
        assertEquals(app.getString(R.string.darkStartTime, "19:30"), screen.requireViewById<TextView>(R.id.darkTimeButton).text)
        assertEquals(2, read { appOpenCountFlow.first() })
        // nextStartedService removes the recorded start from the queue. The start is expected
        // because the service was stored as enabled before the screen opened.
        assertEquals(DarkModeWallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // clickMenuItem runs the screen's menu handler for the settings item, and
        // nextStartedActivity then takes the start that handler made.
        shadowOf(screen).clickMenuItem(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachImageChoiceStoresThePickedImageForItsScreenAndMode() {
        open()
        // Maps each of the four image buttons to the property of the flow where its choice must
        // land. Inside read the receiver is AppSettings, so stored.get(this) reads that property
        // off it.
        val choices = mapOf(
            R.id.homeLightButton to AppSettings::lightModeWallpaperUriFlow,
            R.id.homeDarkButton to AppSettings::darkModeWallpaperUriFlow,
            R.id.lockLightButton to AppSettings::lockscreenLightWallpaperUriFlow,
            R.id.lockDarkButton to AppSettings::lockscreenDarkWallpaperUriFlow,
        )
        for ((button, stored) in choices) {
            // The button id goes into the path so each button gets a distinct uri, and a wait
            // cannot pass on a value left by an earlier button.
            val uri = Uri.parse("content://images/$button")
            click(button)
            // nextStartedActivityForResult removes the request it returns, so each pass of the
            // loop sees only the request made by its own click.
            val request = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            // Hands RESULT_OK back to the screen with the picked uri as the result's data, as the
            // document picker would.
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
            await { read { stored.get(this).first() } == uri }
        }
        // Four persisted permissions for four distinct uris, so each pick is expected to keep its
        // own read permission.
        assertEquals(4, app.contentResolver.persistedUriPermissions.size)
    }

    @Test
    fun screenSwitchesTurnHomeAndLockScreenChangesOnAndOff() {
        open()
        // With nothing stored, both switches begin off, so one click turns each of them on.
        click(R.id.homescreenSwitch)
        click(R.id.lockscreenSwitch)
        await { read { homescreenWallpaperEnabledFlow.first() && lockscreenWallpaperEnabledFlow.first() } }
        // A second click turns the home switch back off, and only that flag is awaited as false.
        click(R.id.homescreenSwitch)
        await { !read { homescreenWallpaperEnabledFlow.first() } }
    }

    @Test
    fun serviceSwitchStoresItAndStartsOrStopsTheService() {
        open()
        // The service switch begins off, so this click must both store true and start the service.
        click(R.id.serviceSwitch)
        // peekNextStartedService leaves the start in the queue; only its presence is awaited here.
        await { shadowOf(app).peekNextStartedService() != null }
        assertTrue(read { serviceEnabledFlow.first() })
        click(R.id.serviceSwitch)
        // nextStoppedService takes the stop request that turning the switch off must make.
        await { shadowOf(app).nextStoppedService != null }
        assertFalse(read { serviceEnabledFlow.first() })
    }

    @Test
    fun followSystemSwitchAndTimePickerStoreTheSchedule() {
        open()
        // The follow-system switch begins on by default, so this click turns it off, which the
        // false check below confirms.
        click(R.id.followSystemSwitch)
        click(R.id.lightTimeButton)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Sets 6 hours and 5 minutes. The stored text is "6:05", so hours are not padded while
        // minutes always have two digits.
        picker.updateTime(6, 5)
        // Pressing the positive button is what delivers the time to the dialog's listener;
        // updateTime alone only moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { read { lightWallpaperStartTimeFlow.first() } == "6:05" }
        assertFalse(read { followSystemSettingsFlow.first() })
        assertEquals(app.getString(R.string.lightStartTime, "6:05"), screen.requireViewById<TextView>(R.id.lightTimeButton).text)
    }
}
