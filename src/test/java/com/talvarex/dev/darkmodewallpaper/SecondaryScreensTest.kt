/*
 * Robolectric tests of the settings, about and donation screens. Each screen is built with setup()
 * and driven through its preference fragment or its list. Preference changes go through
 * callChangeListener, which runs the screen's listener without a tap. The donation test relies on
 * the products BillingHelper reads and on its purchase answer, which is unpaid until the test
 * calls setPurchasesPaid(true). A finally block resets that answer so later tests see unpaid
 * purchases again.
 */
package com.talvarex.dev.darkmodewallpaper

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import billing.BillingHelper
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.talvarex.dev.darkmodewallpaper.ui.about.AboutActivity
import com.talvarex.dev.darkmodewallpaper.ui.donation.DonationActivity
import com.talvarex.dev.darkmodewallpaper.ui.settings.SettingsActivity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SecondaryScreensTest : AppTest() {

    /**
     * The !! turns a key with no preference into a NullPointerException right at the lookup.
     */
    private fun <T : Preference> PreferenceFragmentCompat.preference(key: String): T = findPreference(key)!!

    @Test
    fun settingsStoreTheChosenLanguageAndThemeWhichTheRecreatedScreenAppliesAndOpenAboutAndDonation() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val page = screen.supportFragmentManager.findFragmentById(R.id.settingsContainer) as PreferenceFragmentCompat
        // callChangeListener passes the value to the preference's change listener and returns its
        // answer, without setting the value itself. That is why the test waits on the stored flows
        // rather than on the preference.
        page.preference<ListPreference>("appLanguage").callChangeListener("fr")
        page.preference<ListPreference>("appTheme").callChangeListener("dark")
        await { read { appLanguageFlow.first() == "fr" && appThemeFlow.first() == "dark" } }

        // A new instance reads the stored values when it is created, so its locale shows the
        // language is applied, not just saved. The default night mode is a process-wide static, so
        // that check holds whichever activity set it.
        val recreated = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("fr", recreated.resources.configuration.locales[0].language)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // The first screen is used again. Each nextStartedActivity call removes the start it
        // returns, so the two checks see the about start and then the donation start in turn.
        page.preference<Preference>("about").performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        page.preference<Preference>("donate").performClick()
        assertEquals(DonationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutShowsItsTitleAndVersionAndOpensTheLicencesWithTheirTitle() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.about), about.supportActionBar!!.title)
        // A fixed literal: it must change whenever the version text shown by the screen does.
        assertEquals("1.3.0 (21)", about.requireViewById<TextView>(R.id.versionText).text)
        val page = about.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
        page.preference<Preference>("licenses").performClick()
        // The licences screen is built from the very Intent the about screen started, so its title
        // shows what the about screen's click set up before starting it.
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.licenses), licences.title)
    }

    @Test
    fun donationListsTheStoreProductsAndAnswersAnUnpaidPurchaseWithTheErrorAndAPaidOneWithThanks() {
        val donation = Robolectric.buildActivity(DonationActivity::class.java).setup().get()
        val list = donation.requireViewById<RecyclerView>(R.id.recyclerView)
        // Two rows are expected. BillingHelper reports its product query later through a post to
        // the main looper, so the list fills only after startup.
        await { list.childCount == 2 }
        val coffee = list.getChildAt(0)
        val texts = listOf(R.id.title, R.id.name, R.id.price).map { coffee.requireViewById<TextView>(it).text.toString() }
        // The title keeps its trailing space, so this check pins the exact text the row shows.
        assertEquals(listOf("Coffee ", "Buy the developer a coffee", "$1.99"), texts)

        // Purchases are unpaid by default, so this click must bring the error toast and no thanks
        // dialog.
        coffee.performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.purchaseError) }
        assertEquals(null, ShadowDialog.getLatestDialog())

        // The flag is static, so it is set just before the second click and reset in finally; a
        // failure here cannot leave paid purchases for other tests.
        BillingHelper.setPurchasesPaid(true)
        try {
            list.getChildAt(1).performClick()
            // The thanks dialog is recognised by its animation view rather than by any text.
            await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.animationView) != null }
        } finally {
            BillingHelper.setPurchasesPaid(false)
        }
    }
}
