/*
 * Keeps the app's user settings in a Preferences DataStore reached through context.dataStore. Each
 * setting is a Flow plus a suspend setter. Every Flow maps the whole preferences snapshot to one
 * value and substitutes a default when the key is absent. There is no distinctUntilChanged, so a
 * flow re-emits after any edit, even one to an unrelated key. Each setter runs one edit
 * transaction that writes a single key, and the matching flow picks up the new value after that
 * edit finishes.
 */
package app.settings

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

/**
 * Hilt supplies one shared instance built with the application Context, and that Context is the
 * only state the class holds.
 */
@Singleton
class AppSettings @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * The string passed to each key constructor is the name stored on disk. Changing one leaves
     * any value already saved under the old name unread.
     */
    companion object KeyAccessor {

        val serviceEnabledKey = booleanPreferencesKey(
            "SERVICE_ENABLED_KEY"
        )

        val homescreenWallpaperEnabledKey = booleanPreferencesKey(
            "HOMESCREEN_WALLPAPER_ENABLED_KEY"
        )
        val lockscreenWallpaperEnabledKey = booleanPreferencesKey(
            "LOCKSCREEN_WALLPAPER_ENABLED_KEY"
        )

        val darkModeWallpaperUriKey = stringPreferencesKey(
            "DARK_MODE_WALLPAPER_URI_KEY"
        )
        val lightModeWallpaperUriKey = stringPreferencesKey(
            "LIGHT_MODE_WALLPAPER_URI_KEY"
        )

        /**
         * Lock-screen URIs are stored under their own keys, separate from the home-screen pair
         * above.
         */
        val lockscreenDarkWallpaperUriKey = stringPreferencesKey(
            "LOCKSCREEN_DARK_MODE_WALLPAPER_URI_KEY"
        )
        val lockscreenLightWallpaperUriKey = stringPreferencesKey(
            "LOCKSCREEN_LIGHT_MODE_WALLPAPER_URI_KEY"
        )

        val appLanguageKey = stringPreferencesKey(
            "APP_LANGUAGE_KEY"
        )

        val appThemeKey = stringPreferencesKey(
            "APP_THEME_KEY"
        )

        val followSystemSettingsKey = booleanPreferencesKey(
            "FOLLOW_SYSTEM_SETTINGS"
        )

        /**
         * The defaults show these times in hour:minute text such as "7:00". No parsing or
         * validation happens in this class.
         */
        val lightWallpaperStartTimeKey = stringPreferencesKey(
            "LIGHT_WALLPAPER_START_TIME"
        )
        val darkWallpaperStartTimeKey = stringPreferencesKey(
            "DARK_WALLPAPER_START_TIME"
        )

        val appOpenCountKey = intPreferencesKey(
            "APP_OPEN_COUNT"
        )
    }

    /**
     * When the key is absent, an empty string is parsed instead of emitting null. Consumers get a
     * Uri either way and must detect the unset case themselves.
     */
    val darkModeWallpaperUriFlow: Flow<Uri> =
        context.dataStore.data.map { preferences ->
            Uri.parse(preferences[darkModeWallpaperUriKey] ?: "")
        }

    val lightModeWallpaperUriFlow: Flow<Uri> =
        context.dataStore.data.map { preferences ->
            Uri.parse(preferences[lightModeWallpaperUriKey] ?: "")
        }

    val lockscreenDarkWallpaperUriFlow: Flow<Uri> =
        context.dataStore.data.map { preferences ->
            Uri.parse(preferences[lockscreenDarkWallpaperUriKey] ?: "")
        }

    val lockscreenLightWallpaperUriFlow: Flow<Uri> =
        context.dataStore.data.map { preferences ->
            Uri.parse(preferences[lockscreenLightWallpaperUriKey] ?: "")
        }

    val serviceEnabledFlow: Flow<Boolean> =
        context.dataStore.data.map { preferences ->
            preferences[serviceEnabledKey] ?: false
        }

    val homescreenWallpaperEnabledFlow: Flow<Boolean> =
        context.dataStore.data.map { preferences ->
            preferences[homescreenWallpaperEnabledKey] ?: false
        }

    val lockscreenWallpaperEnabledFlow: Flow<Boolean> =
        context.dataStore.data.map { preferences ->
            preferences[lockscreenWallpaperEnabledKey] ?: false
        }

    /**
     * The type is nullable, but the elvis default means this flow never emits null. An unset
     * language yields Locale.ENGLISH.language.
     */
    val appLanguageFlow: Flow<String?> =
        context.dataStore.data.map { preferences ->
            preferences[appLanguageKey] ?: Locale.ENGLISH.language
        }

    val appThemeFlow: Flow<String?> =
        context.dataStore.data.map { preferences ->
            preferences[appThemeKey] ?: "default"
        }

    /**
     * This setting defaults to true, while the other boolean settings default to false.
     */
    val followSystemSettingsFlow: Flow<Boolean> =
        context.dataStore.data.map { preferences ->
            preferences[followSystemSettingsKey] ?: true
        }

    val lightWallpaperStartTimeFlow: Flow<String> =
        context.dataStore.data.map { preferences ->
            preferences[lightWallpaperStartTimeKey] ?: "7:00"
        }
    val darkWallpaperStartTimeFlow: Flow<String> =
        context.dataStore.data.map { preferences ->
            preferences[darkWallpaperStartTimeKey] ?: "18:00"
        }

    /**
     * An unset count reads as 1, not 0.
     */
    val appOpenCountFlow: Flow<Int> =
        context.dataStore.data.map { preferences ->
            preferences[appOpenCountKey] ?: 1
        }

    /**
     * The method reads the current count once, adds one and writes the result back. Example: on
     * first use the key is absent, so the flow gives 1, which becomes 2, and 2 is stored.
     */
    suspend fun incrementAppOpenCount() {
        // take(1) stops after the first snapshot. Without it, collect() would keep running, and
        // each write would trigger another emission and another increment.
        appOpenCountFlow.take(1)
            .map { it.inc() }
            .map {
                // The edit happens inside map, so it only runs because of the terminal collect()
                // below. A flow with no collector does nothing.
                context.dataStore.edit { preferences ->
                    preferences[appOpenCountKey] = it
                }
            }.collect()
    }

    /**
     * The URI is stored as its toString() form. darkModeWallpaperUriFlow turns it back into a Uri
     * with Uri.parse.
     */
    suspend fun setDarkModeWallpaperUri(uri: Uri) {
        context.dataStore.edit { preferences ->
            preferences[darkModeWallpaperUriKey] = uri.toString()
        }
    }

    suspend fun setLightModeWallpaperUri(uri: Uri) {
        context.dataStore.edit { preferences ->
            preferences[lightModeWallpaperUriKey] = uri.toString()
        }
    }

    suspend fun setLockscreenDarkWallpaperUri(uri: Uri) {
        context.dataStore.edit { preferences ->
            preferences[lockscreenDarkWallpaperUriKey] = uri.toString()
        }
    }

    suspend fun setLockscreenLightWallpaperUri(uri: Uri) {
        context.dataStore.edit { preferences ->
            preferences[lockscreenLightWallpaperUriKey] = uri.toString()
        }
    }

    /**
     * Any string is accepted. appThemeFlow emits it unchanged, or "default" if nothing was ever
     * stored.
     */
    suspend fun setAppTheme(value: String) {
        context.dataStore.edit { preferences ->
            preferences[appThemeKey] = value
        }
    }

    /**
     * The value is stored verbatim with no format check. darkWallpaperStartTimeFlow emits it
     * unchanged.
     */
    suspend fun setDarkWallpaperStartTime(value: String) {
        context.dataStore.edit { preferences ->
            preferences[darkWallpaperStartTimeKey] = value
        }
    }

    suspend fun setLightWallpaperStartTime(value: String) {
        context.dataStore.edit { preferences ->
            preferences[lightWallpaperStartTimeKey] = value
        }
    }

    /**
     * edit suspends until the new preferences are written, so code after this call sees the
     * updated serviceEnabledFlow value.
     */
    suspend fun setServiceEnabled(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[serviceEnabledKey] = enabled
        }
    }

    suspend fun setAppLanguage(value: String) {
        context.dataStore.edit { preferences ->
            preferences[appLanguageKey] = value
        }
    }

    suspend fun setHomescreenWallpaperEnabled(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[homescreenWallpaperEnabledKey] = enabled
        }
    }

    suspend fun setLockscreenWallpaperEnabled(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[lockscreenWallpaperEnabledKey] = enabled
        }
    }

    /**
     * Storing false here overrides the flow's default of true, since the default applies only
     * while the key is absent.
     */
    suspend fun setFollowSystemSettings(enabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[followSystemSettingsKey] = enabled
        }
    }
}
