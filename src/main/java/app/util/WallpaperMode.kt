package app.util

import android.app.WallpaperManager

/** The screen a wallpaper is set on, with the WallpaperManager flag that names it. */
enum class WallpaperMode(val flag: Int) {
    Homescreen(WallpaperManager.FLAG_SYSTEM),
    Lockscreen(WallpaperManager.FLAG_LOCK),
}
