/*
 * Ties the screen's views to AppSettings. Each of the four image buttons launches a document
 * picker; the chosen image gets persistent read access and is stored by that button's own setter.
 * A coroutine on the view's lifecycle reads each stored value once, shows it, and from then on
 * writes each change back; the service switch also starts or stops DarkModeWallService. The views
 * show their stored state only after those reads finish, and later changes to the store aren't
 * followed.
 */
package com.talvarex.dev.darkmodewallpaper.ui.main

import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.settings.AppSettings
import app.util.TimeUtils
import com.talvarex.dev.darkmodewallpaper.R
import com.talvarex.dev.darkmodewallpaper.service.DarkModeWallService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The wallpaper settings the service works from: the four images, which screens change, whether
 * the service runs, and whether it follows the system dark mode or the two start times.
 */
@AndroidEntryPoint
class WallpaperSettingsFragment : InjectableFragment() {

    @Inject
    lateinit var settings: AppSettings

    /**
     * These are registered as fields, during the fragment's construction, because
     * registerForActivityResult must run before the fragment is started.
     */
    private val homeLightPicker = imagePicker(AppSettings::setLightModeWallpaperUri)
    private val homeDarkPicker = imagePicker(AppSettings::setDarkModeWallpaperUri)
    private val lockLightPicker = imagePicker(AppSettings::setLockscreenLightWallpaperUri)
    private val lockDarkPicker = imagePicker(AppSettings::setLockscreenDarkWallpaperUri)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallpaper_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val images = arrayOf("image/*")
        ViewCompat.requireViewById<Button>(view, R.id.homeLightButton).setOnClickListener { homeLightPicker.launch(images) }
        ViewCompat.requireViewById<Button>(view, R.id.homeDarkButton).setOnClickListener { homeDarkPicker.launch(images) }
        ViewCompat.requireViewById<Button>(view, R.id.lockLightButton).setOnClickListener { lockLightPicker.launch(images) }
        ViewCompat.requireViewById<Button>(view, R.id.lockDarkButton).setOnClickListener { lockDarkPicker.launch(images) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Storing the flag alone doesn't start or stop the service, so this switch does both.
            bindSwitch(view, R.id.serviceSwitch, settings.serviceEnabledFlow.first()) { enabled ->
                settings.setServiceEnabled(enabled)
                DarkModeWallService.toggleService(view.context, enabled)
            }
            bindSwitch(view, R.id.followSystemSwitch, settings.followSystemSettingsFlow.first(), settings::setFollowSystemSettings)
            bindSwitch(view, R.id.homescreenSwitch, settings.homescreenWallpaperEnabledFlow.first(), settings::setHomescreenWallpaperEnabled)
            bindSwitch(view, R.id.lockscreenSwitch, settings.lockscreenWallpaperEnabledFlow.first(), settings::setLockscreenWallpaperEnabled)
            // Stored times must be in "H:mm" form, because bindTime hands them to
            // TimeUtils.parseTime when the button is tapped.
            bindTime(view, R.id.lightTimeButton, R.string.lightStartTime, settings.lightWallpaperStartTimeFlow.first(), settings::setLightWallpaperStartTime)
            bindTime(view, R.id.darkTimeButton, R.string.darkStartTime, settings.darkWallpaperStartTimeFlow.first(), settings::setDarkWallpaperStartTime)
        }
    }

    /** Opens the system's document picker for images; the chosen image stays readable. */
    private fun imagePicker(store: suspend AppSettings.(Uri) -> Unit) =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) {
                // Without a persistable grant, read access to the URI ends with the picker's
                // result.
                requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                lifecycleScope.launch { settings.store(uri) }
            }
        }

    private fun bindSwitch(view: View, @IdRes id: Int, checked: Boolean, store: suspend (Boolean) -> Unit) {
        val switch = ViewCompat.requireViewById<CompoundButton>(view, id)
        // The switch is checked before the listener is set, so showing the stored value writes
        // nothing back.
        switch.isChecked = checked
        // Each toggle starts its own write in the fragment's lifecycle scope.
        switch.setOnCheckedChangeListener { _, isChecked -> lifecycleScope.launch { store(isChecked) } }
    }

    /** A button that shows a start time and changes it, stored as "H:mm", with a time picker. */
    private fun bindTime(view: View, @IdRes id: Int, @StringRes label: Int, stored: String, store: suspend (String) -> Unit) {
        val button = ViewCompat.requireViewById<Button>(view, id)
        // This copy is updated on each pick, so the dialog opens at the last chosen time rather
        // than the first stored one.
        var time = stored
        button.text = getString(label, time)
        button.setOnClickListener {
            // "18:30" gives 1110 minutes, so the dialog opens at hour 18, minute 30; the trailing
            // true asks for the 24-hour view.
            val minutes = TimeUtils.parseTime(time)
            TimePickerDialog(requireContext(), { _, hour, minute ->
                time = "%d:%02d".format(hour, minute)
                button.text = getString(label, time)
                lifecycleScope.launch { store(time) }
            }, minutes / 60, minutes % 60, true).show()
        }
    }
}
