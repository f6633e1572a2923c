/*
 * Tests the settings screen reached from the main screen's menu: changing the language, the rate,
 * feedback and share intents, and the in-app subscription with its consume option. openSettings
 * keeps the MainActivity in main and returns the settings view. The subscription test adds a
 * purchase to the list the billing client reads before its second tap.
 */
package com.valdelix.animevenger

import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {
    /**
     * Set by openSettings and used after it for strings, the package name and opening settings
     * again.
     */
    private lateinit var main: MainActivity

    private fun openSettings(): View {
        main = openMain()
        return main.pick(R.id.menuSettings, "setting").view
    }

    @Test
    fun choosingALanguageReloadsTheMainScreenInIt() {
        val v = openSettings()
        val label = v.findViewById<TextView>(R.id.curentLanguage)
        assertEquals("English (US)", label.text.toString())
        v.findViewById<View>(R.id.itemLanguage).performClick()
        val list = v.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        // Waits for the list to be shown with its four language rows.
        assertTrue(Host.runUntil { list.isShown && list.childCount == 4 })
        list.rows().first { it.findViewById<TextView>(R.id.languageLabel).text == "Spanish (Spain)" }.performClick()
        // The choice is stored at once and the label follows it, while settings stay open.
        assertEquals("esES", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_CURRENT_LANGUAGE))
        assertEquals("Spanish (Spain)", label.text.toString())
        assertTrue(v.findViewById<View>(R.id.settingLayout).isShown)

        // Leaving settings for home starts the main screen over in the chosen language.
        main.findViewById<View>(R.id.menuHome1).performClick()
        // the main screen starts over in Spanish: its catalogue is fetched and home shows again
        assertTrue(Host.runUntil(30000) {
            // Waits up to 30000 for Spanish series to be stored and the home layout to show.
            ModelUtil.animeModel.getAll().any { it.locale == "esES" } && main.findViewById<View>(R.id.viewLayout).isShown
        })
        assertTrue(ModelUtil.categoryModel.getAllByLocale("esES").isNotEmpty())
    }

    @Test
    fun rateFeedbackAndShareHandTheirIntentsToAndroid() {
        val v = openSettings()
        v.findViewById<View>(R.id.itemRate).performClick()
        // Rate opens the market page of the app's own package.
        assertEquals("market://details?id=" + main.packageName, Host.started().dataString)

        v.findViewById<View>(R.id.itemFeedback).performClick()
        val chooser = Host.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The feedback chooser wraps an email intent addressed to AppConfig.EMAIL.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf(AppConfig.EMAIL), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        v.findViewById<View>(R.id.itemShare).performClick()
        val share = Host.started()
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share sends the store URL followed by the package name as text.
        assertEquals(AppConfig.PLAY_STORE_URL + main.packageName, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun subscribingFailsUnpaidHidesTheOfferWhenPaidAndTestConsumeUndoesThePurchase() {
        val v = openSettings()
        val offer = v.findViewById<View>(R.id.itemIap)
        assertTrue(offer.isShown)
        assertEquals(main.getString(R.string.setting_subs), v.findViewById<TextView>(R.id.removeAdsTitle).text.toString())

        offer.performClick()
        // With no purchase the flow fails: a failure toast and no REMOVE_ADS row.
        assertTrue(Host.runUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.purchase_failure) })
        assertNull(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS))

        val bought = """{"productId":"premium_monthly","purchaseToken":"token-1"}"""
        BillingClient.purchases.add(Purchase(bought))
        offer.performClick()
        // The purchase JSON itself becomes the REMOVE_ADS value.
        assertTrue(Host.runUntil { ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_REMOVE_ADS) == bought })
        assertEquals(main.getString(R.string.purchase_success), ShadowToast.getTextOfLatestToast())
        assertFalse(offer.isShown)

        // Consume takes the purchase out of the billing list and deletes the row.
        v.findViewById<View>(R.id.consumeLayout).performClick()
        assertTrue(Host.runUntil { BillingClient.purchases.isEmpty() })
        assertNull(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS))
        // the offer is back once the settings open again, and the list scrolls its last item whole into view
        val again = main.pick(R.id.menuSettings, "setting").view
        // The offer is checked on the newly opened settings view.
        assertTrue(again.findViewById<View>(R.id.itemIap).isShown)
        // With immediate true the list scrolls without animation, so the visible rect can be read
        // at once and must span the item's full height.
        val consume = again.findViewById<View>(R.id.consumeLayout).apply { requestRectangleOnScreen(Rect(0, 0, width, height), true) }
        assertTrue(Rect().let { consume.getGlobalVisibleRect(it) && it.height() == consume.height })
    }
}
