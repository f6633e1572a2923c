/*
 * Checks how purchases held by the billing client decide the ad state when an activity starts. The
 * purchase list is shared: Host.reset empties BillingClient.purchases after each test. A held
 * subscription marks the app purchased and stores the purchase JSON under the remove-ads key. It
 * also stores the subscription's SkuDetails, and afterwards no ad or offer comes on return. An
 * in-app purchase is kept only while the accept flag is true. A start with no purchase clears a
 * stale remove-ads value.
 */
package com.valdelix.animevenger

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class BillingTest : AppTest() {
    private val sub = """{"productId":"premium_monthly","purchaseToken":"sub-1"}"""
    private val inApp = """{"productId":"remove_ads","purchaseToken":"inapp-1"}"""
    /**
     * Reads the raw stored value, or null when no row has that key, so a cleared value can be told
     * apart from an empty one.
     */
    private fun removeAds() = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS)?.value

    @Test
    fun aSubscriptionHeldAtStartRemovesTheAds() {
        BillingClient.purchases.add(Purchase(sub))
        val main = startMain()
        assertTrue(Host.runUntil { ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_PURCHASED) })
        assertEquals(sub, removeAds())
        // The subscription detail is stored as Gson JSON, so it parses back into SkuDetails with
        // the price shown to the user.
        val details = GsonUtil.gson.fromJson(ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_SUBSCRIPTION_DETAIL), SkuDetails::class.java)
        assertEquals("$2.99", details.price)

        // what would bring an ad and the offer on return brings nothing now
        adAndOfferOnReturn()
        main.awayAndBack()
        assertFalse(main.get().isShowAds)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun anInAppPurchaseCountsAtStartOnlyWhileAcceptedAndNoneClearsAStaleOne() {
        Host.boot()
        // Each call builds a fresh UpdateActivity, whose start runs the purchase check again.
        // Host.boot runs first because nothing launches the app here.
        fun start() = Robolectric.buildActivity(UpdateActivity::class.java).setup()
        cfg(AppConstant.CONFIG_REMOVE_ADS, "stale")
        start()
        assertTrue(Host.runUntil { removeAds() == null })

        BillingClient.purchases.add(Purchase(inApp))
        cfg(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "false")
        start()
        // Purchased turns true even though the accept flag is false, so only the remove-ads value
        // depends on that flag.
        assertTrue(Host.runUntil { ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_PURCHASED) })
        assertNull(removeAds())

        cfg(AppConstant.CONFIG_IS_ACCEPT_REMOVE_ADS, "true")
        start()
        // Once the flag is true, the in-app purchase JSON itself becomes the remove-ads value.
        assertTrue(Host.runUntil { removeAds() == inApp })
    }
}
