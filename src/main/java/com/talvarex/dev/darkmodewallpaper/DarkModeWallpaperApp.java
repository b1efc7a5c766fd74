package com.talvarex.dev.darkmodewallpaper;

import app.BaseApplication;

import logging.AppLogger;
import logging.LogLevel;

public final class DarkModeWallpaperApp extends BaseApplication {

  private void plantLogger() {
    AppLogger.Companion.plant(this, LogLevel.VERBOSE);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Runs after super.onCreate, so base-class startup happens before the logger is planted.
    plantLogger();
  }
}
