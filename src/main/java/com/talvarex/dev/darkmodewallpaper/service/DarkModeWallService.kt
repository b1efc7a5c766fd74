/*
 * Runs a foreground service that sets the home and lock screen wallpapers from stored preferences.
 * It picks the dark or light images either from the system night mode or from a daily time window.
 * The Launcher companion starts and stops the service and sends scheduled-update intents. onCreate
 * posts the notification and then launches coroutine collectors in lifecycleScope, each watching
 * one preference flow and reapplying wallpapers when it changes. Requests to apply a whole dark or
 * light set go through requestFlow, which is fed at collector start and by configuration changes
 * and read by collectManualRequests.
 */
package com.talvarex.dev.darkmodewallpaper.service

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.lifecycle.lifecycleScope
import com.talvarex.dev.darkmodewallpaper.receivers.UpdateTimeReceiver
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logcat.logcat
import notification.ForegroundNotifications
import app.settings.AppSettings
import app.util.TimeUtils
import app.util.WallpaperApplier
import app.util.WallpaperMode
import app.util.isServiceRunning
import app.util.startServiceCompat

/**
 * Background service responsible for observing wallpaper preferences and updating wallpapers
 * based on system theme, scheduled times, or manual triggers.
 */
@AndroidEntryPoint
class DarkModeWallService : InjectedService() {

    /**
     * Static entry points used by other components to control the service without holding an
     * instance.
     */
    companion object Launcher {

        /**
         * Starts or stops the background wallpaper service depending on [enabled].
         */
        fun toggleService(context: Context, enabled: Boolean) {
            // Enabling only sends a start intent when no instance is running, while disabling
            // always calls stopService, whether or not the service is up.
            if (enabled) {
                // Skipping the start here matters because a new intent reaches onStartCommand,
                // which, with no extra present, runs a full wallpaper update.
                if (context.isServiceRunning(DarkModeWallService::class.java)) {
                    logcat { "DarkModeWallService is already running, no need to start :)" }
                } else {
                    val intent = Intent(context, DarkModeWallService::class.java)
                    context.startServiceCompat(intent)
                }
            } else {
                val intent = Intent(context, DarkModeWallService::class.java)
                context.stopService(intent)
            }
        }

        /**
         * Starts the service with the scheduled-update extra set.
         *
         * @param isDarkModeScheduled Value of the extra; when false the service skips the wallpaper update.
         */
        fun requestScheduledUpdate(context: Context, isDarkModeScheduled: Boolean) {
            val intent = Intent(context, DarkModeWallService::class.java)
            // The key must match the one read in onStartCommand, where a missing extra defaults to
            // true, so only an explicit false suppresses the update.
            intent.putExtra("com.talvarex.dev.darkmodewallpaper.SCHEDULED_UPDATE_WALLPAPER_KEY", isDarkModeScheduled)
            context.startServiceCompat(intent)
        }
    }

    /**
     * True asks for the dark set and false for the light set; replay = 1 keeps the latest request
     * so a collector that subscribes afterwards still receives it.
     */
    private val requestFlow = MutableSharedFlow<Boolean>(replay = 1)

    private fun getRequestFlow(): SharedFlow<Boolean> = requestFlow

    /** User preferences exposed as Flows */
    @Inject lateinit var preferences: AppSettings
    @Inject lateinit var wallpaperUtils: WallpaperApplier

    /**
     * Whether the current time lies in the period that starts at the light wallpaper start time
     * and ends at the dark wallpaper start time.
     */
    private suspend fun isLightTime(): Boolean {
        // Both branches treat the start of a period as inclusive and its end as exclusive. For
        // example, with light at 07:00 and dark at 19:00, 12:00 is light and 19:00 is dark. With
        // light at 20:00 and dark at 06:00, 23:00 falls outside 06:00 until 20:00, so it is light.
        // Equal start times give an empty range in the second branch, so every moment counts as
        // light.
        val currentTime = TimeUtils.currentTime()
        val lightStart = TimeUtils.parseTime(preferences.lightWallpaperStartTimeFlow.first())
        val darkStart = TimeUtils.parseTime(preferences.darkWallpaperStartTimeFlow.first())

        return if (lightStart < darkStart) {
            currentTime in lightStart until darkStart
        } else {
            currentTime !in darkStart until lightStart
        }
    }

    /**
     * Updates homescreen and lockscreen wallpapers based on current schedule and preferences.
     */
    private fun updateWallpapers() {
        // Each call launches its own IO coroutine and returns at once, so callers do not wait for
        // the wallpapers to be set.
        lifecycleScope.launch(Dispatchers.IO) {
            val isHomescreenEnabled = preferences.homescreenWallpaperEnabledFlow.first()
            val isLockscreenEnabled = preferences.lockscreenWallpaperEnabledFlow.first()

            if (isHomescreenEnabled) {
                val lightUri = preferences.lightModeWallpaperUriFlow.first()
                val darkUri = preferences.darkModeWallpaperUriFlow.first()
                wallpaperUtils.setWallpaper(
                    if (isLightTime()) lightUri else darkUri,
                    WallpaperMode.Homescreen
                )
            }

            if (isLockscreenEnabled) {
                // When both screens are enabled, the lock screen is set 5 seconds after the home
                // screen; with the home screen disabled it is set at once.
                if (isHomescreenEnabled) delay(5000)

                val lockLight = preferences.lockscreenLightWallpaperUriFlow.first()
                val lockDark = preferences.lockscreenDarkWallpaperUriFlow.first()
                wallpaperUtils.setWallpaper(
                    if (isLightTime()) lockLight else lockDark,
                    WallpaperMode.Lockscreen
                )
            }
        }
    }

    /**
     * Initializes all wallpaper-related coroutine collectors.
     */
    private fun startCollectors() {
        // Order matters here. collectPreferenceChanges emits into requestFlow from onStart when
        // following the system setting, and collectManualRequests, launched next, receives that
        // value through the replay cache.
        collectPreferenceChanges()
        collectManualRequests()
        observeDarkPrefs()
        observeLightPrefs()
        collectDarkWallpaperUpdates()
        collectLightWallpaperUpdates()
        collectDarkStartTimeChanges()
        collectLightStartTimeChanges()
    }

    /**
     * Because stateIn yields a StateFlow, the stored lock screen dark URI is handled once on start
     * and again on every distinct change.
     */
    private fun collectDarkWallpaperUpdates() {
        lifecycleScope.launch {
            preferences.lockscreenDarkWallpaperUriFlow.stateIn(lifecycleScope).collect { uri ->
                val followSystemSettings = preferences.followSystemSettingsFlow.first()
                if (!preferences.lockscreenWallpaperEnabledFlow.first()) return@collect
                // The dark URI is applied when following the system setting while it is in dark
                // mode, or when not following it and the time is outside the light window.
                if (if (followSystemSettings) isSystemDarkMode() else !isLightTime()) {
                    wallpaperUtils.setWallpaper(uri, WallpaperMode.Lockscreen)
                    // The notification is refreshed from the system night mode, not from whether
                    // the dark or light set was just applied.
                    ForegroundNotifications.update(
                        applicationContext,
                        isSystemDarkMode()
                    )
                }
            }
        }
    }

    /**
     * Mirrors the dark collector with the opposite condition, so for any single evaluation at most
     * one of the two applies its URI.
     */
    private fun collectLightWallpaperUpdates() {
        lifecycleScope.launch {
            preferences.lockscreenLightWallpaperUriFlow.stateIn(lifecycleScope).collect { uri ->
                val followSystemSettings = preferences.followSystemSettingsFlow.first()
                if (!preferences.lockscreenWallpaperEnabledFlow.first()) return@collect
                if (if (followSystemSettings) !isSystemDarkMode() else isLightTime()) {
                    wallpaperUtils.setWallpaper(uri, WallpaperMode.Lockscreen)
                    ForegroundNotifications.update(
                        applicationContext,
                        isSystemDarkMode()
                    )
                }
            }
        }
    }

    /**
     * Applies the requested set to both screens without looking at the time window. The enabled
     * flags are read again for each request, so toggles made between requests take effect.
     */
    private fun collectManualRequests() {
        lifecycleScope.launch {
            getRequestFlow().collect { isScheduledDarkMode ->
                val (homescreenUri, lockscreenUri) = if (isScheduledDarkMode) {
                    preferences.darkModeWallpaperUriFlow.first() to
                            preferences.lockscreenDarkWallpaperUriFlow.first()
                } else {
                    preferences.lightModeWallpaperUriFlow.first() to
                            preferences.lockscreenLightWallpaperUriFlow.first()
                }

                val isHomescreenEnabled = preferences.homescreenWallpaperEnabledFlow.first()
                val isLockscreenEnabled = preferences.lockscreenWallpaperEnabledFlow.first()

                if (isHomescreenEnabled) {
                    wallpaperUtils.setWallpaper(homescreenUri, WallpaperMode.Homescreen)
                }

                if (isLockscreenEnabled) {
                    if (isHomescreenEnabled) delay(5000)
                    wallpaperUtils.setWallpaper(lockscreenUri, WallpaperMode.Lockscreen)
                }
            }
        }
    }

    /**
     * Acts only when following the system becomes true, including when it is already true at
     * start: it applies the set matching the current night mode. A false value does nothing here,
     * because the start-time collectors take over scheduling.
     */
    private fun collectPreferenceChanges() {
        lifecycleScope.launch {
            preferences.followSystemSettingsFlow
                .stateIn(lifecycleScope)
                .onStart { if (preferences.followSystemSettingsFlow.first()) requestFlow.emit(isSystemDarkMode()) }
                .onEach { followSystem ->
                    if (followSystem) {
                        // Time-based alarms are cancelled because, in this mode, only night-mode
                        // changes should switch wallpapers.
                        UpdateTimeReceiver.cancelUpdates(applicationContext)
                        val (homescreenUri, lockscreenUri) = if (isSystemDarkMode()) {
                            preferences.darkModeWallpaperUriFlow.first() to
                                    preferences.lockscreenDarkWallpaperUriFlow.first()
                        } else {
                            preferences.lightModeWallpaperUriFlow.first() to
                                    preferences.lockscreenLightWallpaperUriFlow.first()
                        }

                        val isHomescreenEnabled = preferences.homescreenWallpaperEnabledFlow.first()
                        val isLockscreenEnabled = preferences.lockscreenWallpaperEnabledFlow.first()

                        if (isHomescreenEnabled) {
                            wallpaperUtils.setWallpaper(homescreenUri, WallpaperMode.Homescreen)
                        }

                        if (isLockscreenEnabled) {
                            if (isHomescreenEnabled) delay(5000)
                            wallpaperUtils.setWallpaper(lockscreenUri, WallpaperMode.Lockscreen)
                        }
                    }
                }
                .collect()
        }
    }

    /**
     * Home screen counterpart of the lock screen dark collector: it runs on start and on each URI
     * change, and applies the URI only when the home screen is enabled and dark is due.
     */
    private fun observeDarkPrefs() {
        lifecycleScope.launch {
            preferences.darkModeWallpaperUriFlow.stateIn(lifecycleScope).collect { uri ->
                val followSystemSettings = preferences.followSystemSettingsFlow.first()
                if (!preferences.homescreenWallpaperEnabledFlow.first()) return@collect
                if (if (followSystemSettings) isSystemDarkMode() else !isLightTime()) {
                    wallpaperUtils.setWallpaper(uri, WallpaperMode.Homescreen)
                    ForegroundNotifications.update(
                        applicationContext,
                        isSystemDarkMode()
                    )
                }
            }
        }
    }

    /**
     * Applies the light URI when the home screen is enabled and light is due, either by system
     * mode or by the time window.
     */
    private fun observeLightPrefs() {
        lifecycleScope.launch {
            preferences.lightModeWallpaperUriFlow.stateIn(lifecycleScope).collect { uri ->
                val followSystemSettings = preferences.followSystemSettingsFlow.first()
                if (!preferences.homescreenWallpaperEnabledFlow.first()) return@collect
                if (if (followSystemSettings) !isSystemDarkMode() else isLightTime()) {
                    wallpaperUtils.setWallpaper(uri, WallpaperMode.Homescreen)
                    ForegroundNotifications.update(
                        applicationContext,
                        isSystemDarkMode()
                    )
                }
            }
        }
    }

    /**
     * combine emits whenever either the follow flag or the dark start time changes, and stateIn
     * drops repeated equal pairs. Pairs where following is true are filtered out, so switching
     * following from true to false, for example, schedules the dark alarm at the stored time and
     * reapplies both screens.
     */
    private fun collectDarkStartTimeChanges() {
        lifecycleScope.launch {
            combine(
                preferences.followSystemSettingsFlow,
                preferences.darkWallpaperStartTimeFlow,
            ) { followSystem, startTime ->
                followSystem to startTime
            }
                .stateIn(lifecycleScope)
                .filter { !it.first }
                .collect { (_, startTime) ->
                    UpdateTimeReceiver.schedule(applicationContext, startTime, UpdateTimeReceiver.Type.Dark)
                    // Reapplies the wallpapers at once so that a moved start time takes effect
                    // without waiting for the next alarm.
                    updateWallpapers()
                }
        }
    }

    private fun collectLightStartTimeChanges() {
        lifecycleScope.launch {
            combine(
                preferences.followSystemSettingsFlow,
                preferences.lightWallpaperStartTimeFlow,
            ) { followSystem, startTime ->
                followSystem to startTime
            }
                .stateIn(lifecycleScope)
                .filter { !it.first }
                .collect { (_, startTime) ->
                    UpdateTimeReceiver.schedule(applicationContext, startTime, UpdateTimeReceiver.Type.Light)
                    // Same as the dark path: it reschedules the light alarm and reapplies both
                    // screens for the new window.
                    updateWallpapers()
                }
        }
    }

    /**
     * Only the NIGHT_NO and NIGHT_YES values of the night mask cause an emission; an undefined
     * night mode, or not following the system, leaves the wallpapers unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        GlobalScope.launch(Dispatchers.IO) {
            if (preferences.followSystemSettingsFlow.first()) {
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO -> lifecycleScope.launch {
                        requestFlow.emit(false)
                    }

                    Configuration.UI_MODE_NIGHT_YES -> lifecycleScope.launch {
                        requestFlow.emit(true)
                    }
                }
            }
        }

        // The superclass is called straight away; the emission runs in a launched coroutine and is
        // not awaited.
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // The notification is posted before the collectors start and is built with the current
        // night mode.
        startForeground(
            ForegroundNotifications.NOTIFICATION_ID,
            ForegroundNotifications.build(
                applicationContext,
                isSystemDarkMode()
            )
        )

        // Collectors start once per service instance, here rather than in onStartCommand, so
        // repeated start intents do not duplicate them.
        startCollectors()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground is repeated for each start command, which reposts the notification with
        // the night mode at that moment.
        startForeground(
            ForegroundNotifications.NOTIFICATION_ID,
            ForegroundNotifications.build(
                applicationContext,
                isSystemDarkMode()
            )
        )

        // A time-based update runs only while the service is enabled and not following the system.
        lifecycleScope.launch(Dispatchers.IO) {
            val isServiceEnabled = preferences.serviceEnabledFlow.first()
            val isFollowingSystemSettings = preferences.followSystemSettingsFlow.first()
            if (isServiceEnabled && !isFollowingSystemSettings) {
                // A null intent or a missing extra counts as a scheduled update, so only
                // requestScheduledUpdate with false skips it.
                val isScheduledUpdate =
                    intent?.getBooleanExtra(
                        "com.talvarex.dev.darkmodewallpaper.SCHEDULED_UPDATE_WALLPAPER_KEY",
                        true
                    ) ?: true
                if (isScheduledUpdate) {
                    updateWallpapers()
                }
            }
        }

        super.onStartCommand(intent, flags, startId)

        // START_STICKY asks the system to recreate the service after it is killed; such restarts
        // may deliver a null intent, which the default above handles.
        return START_STICKY
    }

    /**
     * Only NIGHT_YES counts as dark; NIGHT_NO and an undefined night mode both yield false.
     */
    private fun isSystemDarkMode(): Boolean {
        val uiModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return uiModeFlags == Configuration.UI_MODE_NIGHT_YES
    }
}
