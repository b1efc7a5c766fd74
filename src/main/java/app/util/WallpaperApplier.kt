/*
 * Sets the system wallpaper from a URI on a background coroutine, for the screen selected by the
 * mode's flag. File URIs are decoded directly and applied with a centred crop hint. Other URIs go
 * through the shared image loader, whose target callback computes the same crop and applies the
 * loaded image. computeCenterCrop serves both paths and checks its own output.
 */
package app.util

import dagger.hilt.android.qualifiers.ApplicationContext

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import java.io.IOException
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class WallpaperApplier @Inject constructor(@ApplicationContext private val context: Context) {
    fun setWallpaper(wallpaperUri: Uri, wallpaperMode: WallpaperMode) {
        // A blank URI string is ignored and no work is started.
        if (wallpaperUri.toString().isBlank()) {
            return
        }

        val which = wallpaperMode.flag

        // This is fire-and-forget on the IO dispatcher, so the caller gets no result, and errors
        // in this block are logged rather than returned.
        GlobalScope.launch(Dispatchers.IO) main@{
            try {
                val wallpaperManager = WallpaperManager.getInstance(context)

                // These run before the branch, so both paths apply under the same offset and size
                // settings.
                wallpaperManager.setWallpaperOffsetSteps(0f, 0f)
                wallpaperManager.suggestDesiredDimensions(screenWidth(), screenHeight())

                if (!wallpaperUri.toString().startsWith("file", true)) {
                    // Non-file URIs are loaded through the image loader
                    val request = ImageRequest.Builder(context)
                        .data(wallpaperUri)
                        .size(screenWidth(), screenHeight())
                        .scale(Scale.FILL)
                        .target(WallpaperTargetCallback(this@WallpaperApplier, wallpaperManager, which))
                        .build()

                    val coil = Coil.imageLoader(context)
                    coil.enqueue(request)
                    return@main
                }

                try {
                    // If decoding fails, the bitmap is null and the crop is computed against the
                    // screen size instead.
                    var wallpaper = BitmapFactory.decodeFile(wallpaperUri.path)
                    val visibleCropHint = computeCenterCrop(
                        wallpaperManager.desiredMinimumWidth.toDouble(),
                        wallpaperManager.desiredMinimumHeight.toDouble(),
                        wallpaper?.width?.toDouble() ?: screenWidth().toDouble(),
                        wallpaper?.height?.toDouble() ?: screenHeight().toDouble(),
                    )

                    // Backup is disallowed, and a null crop hint leaves the whole bitmap in use.
                    wallpaperManager.setBitmap(wallpaper, visibleCropHint, false, which)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // Centred crop of the source for the given destination size, or null if a size or the result is invalid
    internal fun computeCenterCrop(
        dstW: Double,
        dstH: Double,
        srcW: Double,
        srcH: Double,
    ): Rect? {
        // Zero, negative or NaN sizes return null; NaN fails every comparison, so the negated
        // check catches it too.
        if (!(dstW > 0 && dstH > 0 && srcW > 0 && srcH > 0)) {
            return null
        }

        var scale: Double
        if (srcH > dstH) {
            if (srcW > dstW) {
                // Example: with dst 1080x1920 and src 2160x3840, scale = 2, the scaled size is
                // 2160x3840 and the offset is (0, 0).
                scale = min(srcH / dstH, srcW / dstW)
            } else {
                // Only the height exceeds the destination, so scale by width and let the crop span
                // the full width: dst 1080x1920 and src 1000x4000 give scale ≈0.926, a 1000x1778
                // crop and Rect(0, 1111, 1000, 2888).
                scale = srcW / dstW
            }
        } else if (srcW > dstW) {
            // Only the width exceeds, so scale by height: dst 1080x1920 and src 2000x1000 give
            // scale ≈0.521, a 562.5x1000 crop and Rect(718, 0, 1281, 1000).
            scale = srcH / dstH
        } else {
            // Neither exceeds, so the smaller ratio fits the destination's shape inside the
            // source: src 540x960 into 1080x1920 gives scale 0.5 and Rect(0, 0, 540, 960).
            scale = min(srcH / dstH, srcW / dstW)
        }

        val scaledWidth = dstW * scale
        val scaledHeight = dstH * scale

        val x = (srcW - scaledWidth) / 2.0
        val y = (srcH - scaledHeight) / 2.0

        // toInt truncates each edge toward zero.
        return Rect(x.toInt(), y.toInt(), (scaledWidth + x).toInt(), (scaledHeight + y).toInt()).takeIf(::isValidRect)
    }

    /**
     * Accepts only non-negative edges with left <= right and top <= bottom; empty rectangles pass.
     */
    private fun isValidRect(rect: Rect): Boolean {
        return rect.right >= 0 && rect.left >= 0 && rect.left <= rect.right
                && rect.bottom >= 0 && rect.top >= 0 && rect.top <= rect.bottom
    }
}
