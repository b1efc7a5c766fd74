/*
 * Tests WallpaperApplier as a started service holds it. One test sets images through the shadow
 * WallpaperManager, which keeps one bitmap per screen flag, and checks that an empty uri sets
 * nothing. The other checks the rectangle computeCenterCrop returns for several source shapes, and
 * its null answer for invalid sizes. The wallpapers getter reads the shadow afresh on each access,
 * so the checks always see the current bitmaps.
 */
package com.talvarex.dev.darkmodewallpaper

import android.app.WallpaperManager
import android.graphics.Rect
import android.net.Uri
import app.util.WallpaperApplier
import app.util.WallpaperMode
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WallpaperApplierTest : AppTest() {
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(app))

    /** The applier that the app's service gets injected. */
    private fun applier(): WallpaperApplier =
        startService().get().wallpaperUtils

    @Test
    fun setsAFileImageOnTheNamedScreenLoadsOtherUrisThroughCoilAndIgnoresABlankUri() {
        val applier = applier()
        // The empty uri must set nothing. The null system bitmap checked after settle shows this,
        // because the lock image set next does not touch the system flag.
        applier.setWallpaper(Uri.EMPTY, WallpaperMode.Homescreen)
        applier.setWallpaper(image("lock", 30, 60), WallpaperMode.Lockscreen)
        await { wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null }
        // The height of 60 matches the second size the lock image was made with.
        assertEquals(60, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK)!!.height)
        // Lets any late work from the empty-uri call finish before the home screen is checked as
        // still empty.
        settle()
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))

        val content = Uri.parse("content://images/home")
        // The shadow resolver has no provider for this uri, so a stream of a real image file is
        // registered to answer it.
        shadowOf(app.contentResolver).registerInputStream(content, File(image("home", 40, 20).path!!).inputStream())
        applier.setWallpaper(content, WallpaperMode.Homescreen)
        await { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }

    @Test
    fun centerCropIsTheCentredPartOfTheSourceWithTheDestinationsAspectRatio() {
        val applier = applier()
        // Sources larger in both sides, taller only, wider only and smaller in both than 1080x1920.
        for ((width, height) in listOf(2160.0 to 3840.0, 3000.0 to 3840.0, 500.0 to 3000.0, 2000.0 to 1000.0, 540.0 to 960.0)) {
            val crop = applier.computeCenterCrop(1080.0, 1920.0, width, height)!!
            val case = "${width}x$height: $crop"
            assertTrue(case, crop.left >= 0 && crop.top >= 0 && crop.right <= width && crop.bottom <= height)
            // Opposite margins may differ by one pixel, allowing for rounding to whole pixels.
            assertTrue(case, abs(crop.left - (width - crop.right)) <= 1 && abs(crop.top - (height - crop.bottom)) <= 1)
            // The ratio must be within 0.01 of 1080/1920 = 0.5625. For example, the 3000x3840
            // source gives about 2160x3840, since 3840 × 0.5625 = 2160.
            assertEquals(case, 1080.0 / 1920.0, crop.width().toDouble() / crop.height(), 0.01)
            // At least one side spans the whole source, so the crop is the largest centred
            // rectangle. For 500x3000 that is the full width of 500 and about 889 rows.
            assertTrue(case, crop.width() >= width - 1 || crop.height() >= height - 1)
        }
        // 2160x3840 already has the target ratio, so the crop is exactly the whole source.
        assertEquals(Rect(0, 0, 2160, 3840), applier.computeCenterCrop(1080.0, 1920.0, 2160.0, 3840.0))

        // A zero, negative or NaN size gives null rather than a rectangle.
        assertNull(applier.computeCenterCrop(0.0, 1920.0, 100.0, 100.0))
        assertNull(applier.computeCenterCrop(1080.0, 1920.0, -1.0, 100.0))
        assertNull(applier.computeCenterCrop(1080.0, 1920.0, Double.NaN, 100.0))
    }
}
