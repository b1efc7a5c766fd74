package common

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import app.settings.AppSettings
import app.util.withLanguage
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Base of the app's screens: holds the activity's injection component, which the injecting
 * bases cast to, and applies the stored app language and theme before the screen is created.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    /** The app's AppSettings, for code that runs before or outside injection. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppSettingsEntryPoint {
        fun appSettings(): AppSettings
    }

    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Injects the screen's fields; the bases of the injected screens override it. */
    protected open fun inject() {}

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun attachBaseContext(newBase: Context) {
        val settings = EntryPointAccessors.fromApplication(newBase, AppSettingsEntryPoint::class.java).appSettings()
        val (language, theme) = runBlocking { settings.appLanguageFlow.first() to settings.appThemeFlow.first() }
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
        super.attachBaseContext(if (language == null) newBase else newBase.withLanguage(language))
    }
}
