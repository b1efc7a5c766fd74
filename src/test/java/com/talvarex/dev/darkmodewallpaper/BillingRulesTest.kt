/*
 * Exercises the billing helpers on hand-built ProductDetails and Purchase objects: price lookup by
 * offer and phase index, type and purchase-state checks, the title a product row shows, and
 * Security.verifyPurchase with a key pair made in the test.
 */
package com.talvarex.dev.darkmodewallpaper

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.billing.BillingExtensionsKt
import app.billing.PriceUtilKt
import app.billing.Security
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.PricingPhases
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.talvarex.dev.darkmodewallpaper.ui.donation.ProductViewHolder
import databinding.ProductItemBinding
import java.io.IOException
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BillingRulesTest : AppTest() {

    /**
     * A price becomes a one-time offer and offers become subscription offers; when left out, each
     * is null.
     */
    private fun product(type: String, title: String = "Plan (Store)", price: String? = null, offers: List<SubscriptionOfferDetails>? = null) =
        ProductDetails("plan", type, title, "A plan", price?.let { ProductDetails.OneTimePurchaseOfferDetails(it) }, offers)

    @Test
    fun priceIsTheInAppOfferOrTheChosenSubscriptionPhaseAndNullWhenAbsent() {
        // One subscription offer with two phases: index 0 is "Free" and index 1 is "$2.99".
        val offers = listOf(SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase("Free"), PricingPhase("$2.99")))))
        assertEquals("$4.99", PriceUtilKt.getPrice(product("inapp", price = "$4.99"), 0, 0))
        assertEquals("$2.99", PriceUtilKt.getPrice(product("subs", offers = offers), 0, 1))
        assertNull(PriceUtilKt.getPrice(product("inapp"), 0, 0))
        // A type that is neither "inapp" nor "subs" gives null, even with a price.
        assertNull(PriceUtilKt.getPrice(product("other", price = "$4.99"), 0, 0))
        assertNull(PriceUtilKt.getPrice(product("subs"), 0, 0))
        // Offer index 1 and phase index 2 lie past the ends of their lists and give null, not an
        // exception.
        assertNull(PriceUtilKt.getPrice(product("subs", offers = offers), 1, 0))
        assertNull(PriceUtilKt.getPrice(product("subs", offers = offers), 0, 2))
    }

    @Test
    fun productTypeAndPurchaseStateChecks() {
        assertTrue(BillingExtensionsKt.isInApp(product("inapp")) && !BillingExtensionsKt.isSubscription(product("inapp")))
        assertTrue(BillingExtensionsKt.isSubscription(product("subs")) && !BillingExtensionsKt.isInApp(product("subs")))
        // Purchase(1) counts as purchased and Purchase(2) doesn't.
        assertTrue(BillingExtensionsKt.isPurchased(Purchase(1)))
        assertFalse(BillingExtensionsKt.isPurchased(Purchase(2)))
    }

    @Test
    fun rowTitleEndsBeforeItsLastBracketAndIsEmptyWithoutOne() {
        // The layout's styled attributes need the app theme, so the inflater wraps the app in it.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_DarkModeWallpaper))
        val holder = ProductViewHolder(ProductItemBinding.inflate(inflater, FrameLayout(app), false))
        // The title is kept up to the last "(": "Pizza (Large) (Store)" shows "Pizza (Large) ",
        // with its trailing space.
        holder.bind(product("inapp", "Pizza (Large) (Store)")) {}
        assertEquals("Pizza (Large) ", holder.itemView.requireViewById<android.widget.TextView>(R.id.title).text.toString())
        // Without a "(" the title is empty, not the whole text.
        holder.bind(product("inapp", "Pizza")) {}
        assertEquals("", holder.itemView.requireViewById<android.widget.TextView>(R.id.title).text.toString())
    }

    @Test
    fun verifyPurchaseAcceptsOnlyDataSignedByTheKeysPrivatePair() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        // The public key goes in as Base64 of its X.509 encoding, and the signature goes in as
        // Base64 too.
        val key = Base64.getEncoder().encodeToString(keys.public.encoded)
        val data = """{"productId":"coffee","purchaseState":0}"""
        // verifyPurchase must check SHA1withRSA over the same bytes for the first assertion to
        // hold.
        val signer = Signature.getInstance("SHA1withRSA").apply { initSign(keys.private); update(data.toByteArray()) }
        val signature = Base64.getEncoder().encodeToString(signer.sign())

        assertTrue(Security.instance.verifyPurchase(key, data, signature))
        // Changed data, empty data and an empty signature each give false rather than an
        // exception.
        assertFalse(Security.instance.verifyPurchase(key, data.replace("coffee", "pizza"), signature))
        assertFalse(Security.instance.verifyPurchase(key, "", signature))
        assertFalse(Security.instance.verifyPurchase(key, data, ""))
        // This key string must make verifyPurchase throw IOException instead of returning false.
        assertThrows(IOException::class.java) { Security.instance.verifyPurchase("bm90IGEga2V5", data, signature) }
    }
}
