/*
 * Fills the preference screen from XML, then ties the language and theme lists to AppSettings,
 * which it reaches through Hilt's entry point because this fragment isn't injected. Each list
 * starts at the stored value, read synchronously. A new choice is stored in a coroutine, and then
 * the activity is recreated.
 */
package settingspage

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.talvarex.dev.darkmodewallpaper.R
import com.talvarex.dev.darkmodewallpaper.ui.about.AboutActivity
import com.talvarex.dev.darkmodewallpaper.ui.donation.DonationActivity
import common.BaseActivity
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The app's settings: language and theme, stored through AppSettings and applied by BaseActivity
 * when the screen is created again, and the entries that open About and Donation.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        val settings = EntryPointAccessors.fromApplication(
            requireContext(),
            BaseActivity.AppSettingsEntryPoint::class.java,
        ).appSettings()
        bindChoice("appLanguage", settings.appLanguageFlow, settings::setAppLanguage)
        bindChoice("appTheme", settings.appThemeFlow, settings::setAppTheme)
        // An attached intent makes a tap start that screen; !! fails if settings.xml lacks the
        // key.
        findPreference<Preference>("about")!!.intent = Intent(requireContext(), AboutActivity::class.java)
        findPreference<Preference>("donate")!!.intent = Intent(requireContext(), DonationActivity::class.java)
    }

    private fun bindChoice(key: String, stored: Flow<String?>, store: suspend (String) -> Unit) {
        val preference = findPreference<ListPreference>(key)!!
        // runBlocking holds the main thread until the store answers; a null value leaves the list
        // with nothing selected.
        preference.value = runBlocking { stored.first() }
        preference.setOnPreferenceChangeListener { _, value ->
            lifecycleScope.launch {
                store(value as String)
                // Recreation waits for the write, so the new activity reads the new value;
                // activity is null once the fragment has detached.
                activity?.recreate()
            }
            true
        }
    }
}
