/*
 * Context extensions that switch the locale a context resolves resources with, check whether a
 * service class is running, start a service in the form the platform level needs, and show a toast
 * from a context that may be null. They share no state.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.widget.Toast
import androidx.core.os.ConfigurationCompat
import java.util.Locale

fun Context.withLanguage(language: String): Context {
    return withLocale(Locale(language))
}

/**
 * Returns this context unchanged when the target locale already heads the configuration's locale
 * list; a null locale means the system's first locale.
 */
fun Context.withLocale(locale: Locale?): Context {
    val newConfig = resources.configuration
    val configLocale = ConfigurationCompat.getLocales(newConfig)[0]

    val newLocale = locale ?: ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]

    val requiresReset = newLocale != configLocale

    return if (requiresReset) {
        // The default locale, the resources and the returned context all change here, so later
        // lookups through either this context or the new one see the new locale.
        Locale.setDefault(newLocale!!)
        newConfig.setLocale(newLocale)

        resources.updateConfiguration(newConfig, resources.displayMetrics)
        return createConfigurationContext(newConfig)
    } else {
        this
    }
}

fun Context.isServiceRunning(service: Class<*>): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val services = activityManager.getRunningServices(Integer.MAX_VALUE)
    // Matching is by fully qualified class name only.
    return services.any { serviceInfo -> serviceInfo.service.className == service.name }
}

fun Context.startServiceCompat(intent: Intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}

fun Context?.showToast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT): Unit? {
    return this?.let { context ->
        Toast.makeText(context, text, duration).show()
    }
}
