package android.app.wallpaper;

/**
 * Test host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its
 * methods, and the Android 15 framework that the tests run on has no such class.
 */
public final class WallpaperDescription {
}
