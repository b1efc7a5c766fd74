package app.util

import android.content.res.Resources

/** The display's width in pixels. */
fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

/** The display's height in pixels. */
fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
