package app.util

import java.util.Calendar

/** Times of day as minutes since midnight, so that they compare and form ranges. */
object TimeUtils {
    fun currentTime(): Int {
        val now = Calendar.getInstance()
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    }

    /** Parses an "H:mm" time such as "7:00" or "18:30". */
    fun parseTime(time: String): Int {
        val (hours, minutes) = time.split(":").map { it.trim().toInt() }
        return hours * 60 + minutes
    }
}
