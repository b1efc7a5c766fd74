/*
 * Keeps one daily alarm per Type. schedule finds the next moment the clock shows the given time
 * and sets an RTC wakeup alarm, allowed while idle, for it. onReceive asks DarkModeWallService for
 * an update and schedules the same time again, so the alarm repeats each day. cancelUpdates
 * removes both alarms.
 */
package com.talvarex.dev.darkmodewallpaper.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.TimeUtils
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import java.util.Calendar

/**
 * Daily alarms at the light and the dark wallpaper start times. When one fires, the service is
 * asked for a scheduled update and the alarm is set again for the next day.
 */
class UpdateTimeReceiver : BroadcastReceiver() {

    enum class Type { Light, Dark }

    companion object {
        private const val EXTRA_TYPE = "com.talvarex.dev.darkmodewallpaper.UPDATE_TYPE"
        private const val EXTRA_TIME = "com.talvarex.dev.darkmodewallpaper.UPDATE_TIME"

        /** Sets the alarm of [type] for the next time the clock shows [time] ("H:mm"). */
        fun schedule(context: Context, time: String, type: Type) {
            // "18:30" gives 1110 minutes: hour 18, minute 30.
            val minutes = TimeUtils.parseTime(time)
            val now = Calendar.getInstance()
            val next = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, minutes / 60)
                set(Calendar.MINUTE, minutes % 60)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // A time not after now moves to tomorrow: at 19:00, "18:30" fires tomorrow, while
                // at 18:29:59 it fires today.
                if (!after(now)) add(Calendar.DAY_OF_YEAR, 1)
            }
            // Extras don't take part in intent matching, so this intent matches the bare one
            // cancelUpdates builds, and FLAG_UPDATE_CURRENT swaps in the new extras.
            val intent = Intent(context, UpdateTimeReceiver::class.java)
                .putExtra(EXTRA_TYPE, type.name)
                .putExtra(EXTRA_TIME, time)
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                next.timeInMillis,
                pendingIntent(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT)!!,
            )
        }

        /** Cancels both daily alarms. */
        fun cancelUpdates(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            for (type in Type.values()) {
                val intent = Intent(context, UpdateTimeReceiver::class.java)
                // FLAG_NO_CREATE returns null for a type that was never scheduled, so nothing is
                // created just to be cancelled.
                pendingIntent(context, type, intent, PendingIntent.FLAG_NO_CREATE)?.let {
                    alarmManager.cancel(it)
                    it.cancel()
                }
            }
        }

        /**
         * Using the type's ordinal as the request code keeps the two types' otherwise equal
         * intents apart.
         */
        private fun pendingIntent(context: Context, type: Type, intent: Intent, flags: Int): PendingIntent? =
            PendingIntent.getBroadcast(context, type.ordinal, intent, flags or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // An intent that lacks either extra is ignored.
        val type = Type.valueOf(intent.getStringExtra(EXTRA_TYPE) ?: return)
        val time = intent.getStringExtra(EXTRA_TIME) ?: return
        DarkModeWallService.requestScheduledUpdate(context, true)
        schedule(context, time, type)
    }
}
