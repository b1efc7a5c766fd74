/*
 * Robolectric tests of DarkModeWallService. They cover starting and stopping it, picking light or
 * dark images from system night mode or a daily schedule, and the alarms that drive the schedule.
 * Light images are stored wide and dark ones tall, so isDark tells which is set from the bitmap's
 * shape alone. Schedule times come from minutesFromNow, relative to the real clock, so each case
 * falls inside or outside a window whenever the test runs. startService returns a Robolectric
 * controller, and its withIntent and startCommand deliver later start requests to the same
 * service.
 */
package com.talvarex.dev.darkmodewallpaper

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.WallpaperManager
import com.talvarex.dev.darkmodewallpaper.receivers.UpdateTimeReceiver
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WallpaperServiceTest : AppTest() {
    private val wallpaperManager get() = WallpaperManager.getInstance(app)

    private fun wallpaper(flag: Int) = shadowOf(wallpaperManager).getBitmap(flag)

    /** Stores a light (wide) and a dark (tall) image for both screens. */
    private fun storeImages() = store {
        setLightModeWallpaperUri(image("light", 60, 30))
        setDarkModeWallpaperUri(image("dark", 30, 60))
        setLockscreenLightWallpaperUri(image("light", 60, 30))
        setLockscreenDarkWallpaperUri(image("dark", 30, 60))
    }

    /**
     * Tall means dark, given the sizes storeImages uses. The !! fails if the screen has no bitmap
     * yet.
     */
    private fun isDark(flag: Int) = wallpaper(flag)!!.height > wallpaper(flag)!!.width

    private fun minutesFromNow(offset: Int): String {
        val now = Calendar.getInstance()
        // Adding 1440 before the second modulo makes negative offsets wrap to the previous day. At
        // 00:30 with offset -60, (30 - 60) % 1440 is -30, and adding 1440 gives 1410, which
        // formats as "23:30".
        val minutes = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + offset) % 1440 + 1440) % 1440
        // Hours are not padded and minutes are, as in "6:05", the same form the main screen's time
        // picker stores.
        return "%d:%02d".format(minutes / 60, minutes % 60)
    }

    @Test
    fun toggleServiceStartsItInTheForegroundAndStopsIt() {
        // This only records a start request with the shadow; startService then builds the service
        // itself so its foreground notification can be inspected.
        DarkModeWallService.toggleService(app, true)
        assertEquals(DarkModeWallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = startService().get()
        // 1122 is the id of the foreground notification, and the next test finds the notification
        // in NotificationManager by that same id.
        assertEquals(1122, shadowOf(service).lastForegroundNotificationId)
        assertEquals(app.getString(R.string.lightModeActive), shadowOf(shadowOf(service).lastForegroundNotification).contentText)

        DarkModeWallService.toggleService(app, false)
        assertEquals(DarkModeWallService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun followingSystemDarkModeSetsTheEnabledScreensWallpaperOfTheMode() {
        storeImages()
        store { setHomescreenWallpaperEnabled(true) }
        val service = startService().get()
        settle()

        for (night in listOf(true, false)) {
            // The qualifier changes the current configuration's night flag. The service learns of
            // it only through the onConfigurationChanged call that follows.
            RuntimeEnvironment.setQualifiers(if (night) "+night" else "+notnight")
            service.onConfigurationChanged(app.resources.configuration)
            // Night comes first, then day, so each pass needs a new bitmap of the other shape.
            await { isDark(WallpaperManager.FLAG_SYSTEM) == night }
        }
        // The lock screen is not enabled, so it never changes.
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK))
        // After the final pass switched to light, the notification must report light mode again.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1122)
        assertEquals(app.getString(R.string.lightModeActive), shadowOf(notification).contentText)
    }

    @Test
    fun aModeWithoutAnImageLeavesTheScreensAsTheyAre() {
        // Only dark images are chosen, and neither the system nor the schedule asks for dark.
        store {
            setDarkModeWallpaperUri(image("dark", 30, 60))
            setLockscreenDarkWallpaperUri(image("dark", 30, 60))
            setHomescreenWallpaperEnabled(true)
            setLockscreenWallpaperEnabled(true)
        }
        startService()
        // Nothing is expected to happen here, so there is no condition to await, only a fixed
        // settle.
        settle(1000)
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK))

        // The system is in night mode, but the schedule is followed and it is inside the light window.
        RuntimeEnvironment.setQualifiers("+night")
        // Light started an hour ago and dark starts in an hour, so the current time is in the
        // light window, and no light image is stored.
        store { setFollowSystemSettings(false); setLightWallpaperStartTime(minutesFromNow(-60)); setDarkWallpaperStartTime(minutesFromNow(60)) }
        // Started again so the service reads the schedule just stored.
        startService()
        settle(1000)
        assertNull(wallpaper(WallpaperManager.FLAG_SYSTEM))
        assertNull(wallpaper(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun scheduleSetsDailyAlarmsThatUpdateTheWallpaperOfTheTimeWindow() {
        storeImages()
        store {
            setServiceEnabled(true)
            setFollowSystemSettings(false)
            setLockscreenWallpaperEnabled(true)
            setLightWallpaperStartTime(minutesFromNow(-60))
            setDarkWallpaperStartTime(minutesFromNow(60))
        }
        val controller = startService()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Two alarms are expected, and every one falls within the next 86 400 000 ms, one day.
        await { alarms.scheduledAlarms.size == 2 }
        val now = System.currentTimeMillis()
        assertTrue(alarms.scheduledAlarms.all { it.triggerAtMs in now..now + 86_400_000 })

        // The alarm fires: the receiver asks the service for an update and sets the next alarm.
        val fired = shadowOf(alarms.scheduledAlarms.first().operation).savedIntent
        UpdateTimeReceiver().onReceive(app, fired)
        val request = shadowOf(app).nextStartedService
        // The extra's key is written out in full, so this test breaks if the service's key string
        // changes.
        assertTrue(request.getBooleanExtra("com.talvarex.dev.darkmodewallpaper.SCHEDULED_UPDATE_WALLPAPER_KEY", false))
        controller.withIntent(request).startCommand(0, 1)
        await { wallpaper(WallpaperManager.FLAG_LOCK) != null }
        // Light, because the current time is inside the light window.
        assertTrue(!isDark(WallpaperManager.FLAG_LOCK))
        // The count stays at 2, so firing replaced an alarm rather than adding one.
        assertEquals(2, alarms.scheduledAlarms.size)

        store { setFollowSystemSettings(true) }
        // Going back to following the system must cancel every alarm.
        await { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun scheduleChoosesLightBetweenTheStartTimesAndDarkOtherwise() {
        storeImages()
        store { setFollowSystemSettings(false); setHomescreenWallpaperEnabled(true) }
        // Light start, dark start, and whether the wallpaper is dark now.
        val cases = listOf(
            Triple(-60, 60, false), // inside the light window
            Triple(60, -60, true), // the light window crosses midnight; now is outside it
            Triple(0, 120, false), // the light start time belongs to the light window
            Triple(-120, 0, true), // the dark start time belongs to the dark window
        )
        for ((light, dark, expectDark) in cases) {
            store { setLightWallpaperStartTime(minutesFromNow(light)); setDarkWallpaperStartTime(minutesFromNow(dark)) }
            // The previous bitmap is kept so the wait below needs one set for this case.
            val before = wallpaper(WallpaperManager.FLAG_SYSTEM)
            val controller = startService()
            // !== compares identity, so a newly set bitmap counts as new even when it shows the
            // same image as before.
            await { wallpaper(WallpaperManager.FLAG_SYSTEM).let { it != null && it !== before } }
            settle()
            assertEquals("light $light, dark $dark", expectDark, isDark(WallpaperManager.FLAG_SYSTEM))
        }
    }

    @Test
    fun scheduledUpdateExtraFalseSkipsTheUpdate() {
        storeImages()
        store { setServiceEnabled(true); setFollowSystemSettings(false); setHomescreenWallpaperEnabled(true) }
        val controller = startService()
        await { wallpaper(WallpaperManager.FLAG_SYSTEM) != null }
        settle()
        // The bitmap from the first update, kept to compare by identity.
        val before = wallpaper(WallpaperManager.FLAG_SYSTEM)

        // A start whose scheduled-update extra is false must leave the wallpaper alone, so the
        // very same bitmap object must remain.
        DarkModeWallService.requestScheduledUpdate(app, false)
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        settle()
        assertSame(before, wallpaper(WallpaperManager.FLAG_SYSTEM))

        // With true, a new bitmap object must appear, even though the same light image is set
        // again.
        DarkModeWallService.requestScheduledUpdate(app, true)
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 3)
        await { wallpaper(WallpaperManager.FLAG_SYSTEM) !== before }
    }
}
