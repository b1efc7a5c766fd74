/*
 * Builds the wallpaper service's ongoing notification, whose text names the dark or the light
 * state, and posts it again when that state changes.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.talvarex.dev.darkmodewallpaper.R

/** The wallpaper service's foreground notification, which tells which wallpaper is active. */
object ForegroundNotifications {
    const val NOTIFICATION_ID = 1122
    private const val CHANNEL_ID = "wallpaper_service"

    /**
     * Returns the notification without posting it; update is the path that shows it.
     */
    fun build(context: Context, isDark: Boolean): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists keeps that channel, so this runs before every
        // notification without adding more channels.
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.notificationChannel),
                NotificationManager.IMPORTANCE_LOW,
            )
        )
        // Low importance comes from the channel. setOngoing keeps the user from swiping the
        // notification away, and isDark picks which status text shows.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(if (isDark) R.string.darkModeActive else R.string.lightModeActive))
            .setOngoing(true)
            .build()
    }

    /** Posts the notification again under the service's id, so it replaces the shown one. */
    fun update(context: Context, isDark: Boolean) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, build(context, isDark))
    }
}
