/*
 * Each creation counts an app open and, when the stored service flag is on, starts
 * DarkModeWallService again; both steps run in a coroutine tied to the activity's lifecycle. The
 * wallpaper settings fragment is added once, and the menu's settings item opens SettingsActivity.
 */
package com.talvarex.dev.darkmodewallpaper.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import app.settings.AppSettings
import com.talvarex.dev.darkmodewallpaper.R
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import com.talvarex.dev.darkmodewallpaper.ui.settings.SettingsActivity
import dagger.hilt.android.AndroidEntryPoint
import extensions.setupActionBar
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The launcher screen: the wallpaper settings, and a menu entry for the app's settings. */
@AndroidEntryPoint
class MainActivity : MainActivityBase() {

    @Inject
    lateinit var settings: AppSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupActionBar(R.id.toolbar) { setTitle(R.string.app_name) }
        // After recreation the fragment manager restores the fragment itself, and replacing it
        // again would throw away the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, WallpaperSettingsFragment())
                .commit()
        }
        lifecycleScope.launch {
            settings.incrementAppOpenCount()
            // first() takes the stored value once; later changes to the flag aren't followed here.
            if (settings.serviceEnabledFlow.first()) {
                DarkModeWallService.toggleService(this@MainActivity, true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item goes to the default handling.
        if (item.itemId != R.id.settings) return super.onOptionsItemSelected(item)
        startActivity(Intent(this, SettingsActivity::class.java))
        return true
    }
}
