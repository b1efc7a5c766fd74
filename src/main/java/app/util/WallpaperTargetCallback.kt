/*
 * Receives the image loader's result for a non-file wallpaper and applies it with the same centred
 * crop hint the file path uses, for the screen flag passed in as mode.
 */
package app.util

import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.target.Target

class WallpaperTargetCallback(
    private val applier: WallpaperApplier,
    private val manager: WallpaperManager,
    private val mode: Int,
) : Target {

    /**
     * A failed load leaves the wallpaper unchanged.
     */
    override fun onError(error: Drawable?) {
    }

    override fun onStart(placeholder: Drawable?) {
    }

    /**
     * Drawables without an intrinsic size report -1, which makes the crop hint null, so the whole
     * bitmap is applied.
     */
    override fun onSuccess(result: Drawable) {
        val visibleCropHint = applier.computeCenterCrop(
            manager.desiredMinimumWidth.toDouble(),
            manager.desiredMinimumHeight.toDouble(),
            result.intrinsicWidth.toDouble(),
            result.intrinsicHeight.toDouble(),
        )

        val bitmap = result.toBitmap()
        manager.setBitmap(bitmap, visibleCropHint, false, mode)
    }
}
