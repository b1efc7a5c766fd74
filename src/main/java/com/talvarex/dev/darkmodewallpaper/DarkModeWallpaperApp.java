/*
 * Application class whose onCreate first lets the Hilt-generated base run, then installs the
 * logcat logger at verbose priority; the library's installOnDebuggableApp only installs it on
 * debuggable builds.
 */
package com.talvarex.dev.darkmodewallpaper;

import android.app.Application;

import dagger.hilt.android.HiltAndroidApp;

import logcat.AndroidLogcatLogger;
import logcat.LogPriority;

@HiltAndroidApp(Application.class)
public final class DarkModeWallpaperApp extends Hilt_DarkModeWallpaperApp {

  private void plantLogger() {
    AndroidLogcatLogger.Companion.installOnDebuggableApp(this, LogPriority.VERBOSE);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    plantLogger();
  }
}
