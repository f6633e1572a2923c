package com.valdelix.animevenger

import android.Manifest
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.callback.OnNoAdsCallback
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.CrossPromotion
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.main.view.MainActivity
import com.valdelix.animevenger.ui.view.update.view.UpdateActivity
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

internal fun cfg(key: String, value: String) = ModelUtil.configModel.save(Config(key, value))

/** MainActivity started as Android does, kept by its controller; the storage permission and ad consent are
 *  already given, so neither prompts. Waits for the cross-promotion fetched at start. */
internal fun startMain(): ActivityController<MainActivity> {
    Host.boot()
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    assertTrue(Host.runUntil { ModelUtil.configModel.findOne("key", AppConstant.CONFIG_PROMOTION) != null })
    return main
}

/** Leaves the app long enough to count as gone to the background, then comes back to it. */
internal fun ActivityController<MainActivity>.awayAndBack() {
    pause()
    assertTrue(Host.runUntil(6000) { (get().application as AnimeApplication).wasInBackground })
    resume()
    Host.runUntil(300) { false }
}

/** The stored cross-promotion with its popup rate: 100 always promotes on return, -1 never does. */
internal fun promotionRate(rate: Int) {
    val promotion = GsonUtil.gson.fromJson(ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_PROMOTION), CrossPromotion::class.java)
    promotion.popupMarketing!!.rate = rate
    cfg(AppConstant.CONFIG_PROMOTION, GsonUtil.gson.toJson(promotion))
}

/** Config under which a return from the background brings an interstitial and then the buy-remove-ads offer. */
internal fun adAndOfferOnReturn() {
    promotionRate(-1)
    cfg(AppConstant.CONFIG_ADS_RATE_APPEARS, "100")
    cfg(AppConstant.CONFIG_POPUP_BUY_REMOVE_ADS_RATE_APPEARS, "100")
    cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "2")
}

class AdsTest : AppTest() {
    private fun adHost(): BaseActivity {
        Host.boot()
        val host = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        AdsHelper.setAdmobType(host, true) // as the consent answer does
        cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "2")
        cfg(AppConstant.CONFIG_NUM_FINISH_EPISODE_TO_SHOW_ADS, "1")
        return host
    }

    @Test
    fun anInterstitialOnReturnIsFollowedByTheOfferToSubscribe() {
        val main = startMain()
        adAndOfferOnReturn()
        main.awayAndBack()
        assertTrue(main.get().isShowAds)
        val offer = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(main.get().getString(R.string.buy_subs_content).replace("[price]", "$2.99"), offer.contentView!!.text.toString())
        offer.getActionButton(DialogAction.NEGATIVE).performClick()
        assertTrue(Host.runUntil { ShadowToast.getTextOfLatestToast() == main.get().getString(R.string.purchase_failure) })
    }

    @Test
    fun aRewardedVideoPaysThroughItsCallbackOrTellsThatNoneCouldShow() {
        val host = adHost()
        cfg(AppConstant.CONFIG_VIDEO_ADS_LIST, "ADMOD,UNITY")
        cfg(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST, "1,1")
        cfg(AppConstant.CONFIG_CURRENT_ADS_VIDEO, "ADMOD,1")
        var paid = 0
        var none = 0
        val reward = object : OnFinishCallback {
            override fun onSuccess() { paid++ }
            override fun onFail() {}
        }
        val noAds = object : OnNoAdsCallback {
            override fun onNoAdsCallback() { none++ }
        }
        AdsHelper.showVideoAds(host, reward, noAds)
        assertTrue(Host.runUntil { paid == 1 })
        assertEquals("UNITY,1", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_CURRENT_ADS_VIDEO))
        assertTrue(host.isShowAds)

        cfg(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST, "1,0")
        AdsHelper.showVideoAds(host, reward, noAds)
        Host.runUntil(300) { false }
        assertEquals(1, none)
        assertEquals(1, paid)
    }

    @Test
    fun interstitialsRotateOverTheNetworksByTheirRates() {
        val host = adHost()
        cfg(AppConstant.CONFIG_ADS_RATE_APPEARS, "100")
        cfg(AppConstant.CONFIG_FULL_ADS_LIST, "ADMOD,UNITY")
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST, "2,1")
        cfg(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL, "ADMOD,0")
        fun show(type: Int = AppConstant.FULL_ADS_T1, row: String = AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL): String {
            AdsHelper.showInterstitialAds(host, type)
            return ModelUtil.configModel.getStringConfig(row)
        }
        assertEquals(listOf("ADMOD,1", "ADMOD,2", "UNITY,1", "ADMOD,1"), (1..4).map { show() })
        // AdMob has no ad loaded here, so the next network in the list stood in
        assertTrue(host.isShowAds)

        // the second list keeps its own rotation
        cfg(AppConstant.CONFIG_FULL_ADS_LIST_2, "UNITY,ADMOD")
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2, "1,1")
        cfg(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2, "UNITY,1")
        assertEquals("ADMOD,1", show(AppConstant.FULL_ADS_T2, AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2))
        assertEquals("ADMOD,1", ModelUtil.configModel.getStringConfig(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL))

        // a stored network that is no longer configured restarts at the first one
        cfg(AppConstant.CONFIG_FULL_ADS_LIST, "UNITY")
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST, "3")
        assertEquals("UNITY,1", show())

        // no ad until more episodes than the threshold were watched, though the turn is used up
        host.isShowAds = false
        cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "1")
        assertFalse(AdsHelper.checkShowAds())
        assertEquals("UNITY,2", show())
        assertFalse(host.isShowAds)

        // at a 0 % appearance rate nothing is shown nor counted
        cfg(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS, "2")
        cfg(AppConstant.CONFIG_ADS_RATE_APPEARS, "0")
        assertEquals("UNITY,2", show())
        assertFalse(host.isShowAds)
    }

    @Test
    fun aNetworkIsSetUpWhenSomeListGivesItARate() {
        cfg(AppConstant.CONFIG_FULL_ADS_LIST, "ADMOD,UNITY")
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST, "0,1")
        cfg(AppConstant.CONFIG_FULL_ADS_LIST_2, "ADMOD,CHARTBOOST")
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2, "1,1")
        cfg(AppConstant.CONFIG_VIDEO_ADS_LIST, "UNITY,CHARTBOOST")
        cfg(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST, "0,2")
        assertTrue(AdsHelper.isUseAds(AppConstant.ADMOD, AppConstant.FULL_ADS)) // by the second list
        assertTrue(AdsHelper.isUseAds(AppConstant.CHARTBOOST, AppConstant.FULL_ADS)) // only in the second list
        assertFalse(AdsHelper.isUseAds(AppConstant.FACEBOOK, AppConstant.FULL_ADS)) // in no list
        assertFalse(AdsHelper.isUseAds(AppConstant.UNITY, AppConstant.VIDEO_ADS)) // rate 0
        assertTrue(AdsHelper.isUseAds(AppConstant.CHARTBOOST, AppConstant.VIDEO_ADS))
        assertTrue(AdsHelper.isUseAds(AppConstant.UNITY, AppConstant.ALL_ADS))
        cfg(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2, "0")
        assertFalse(AdsHelper.isUseAds(AppConstant.ADMOD, AppConstant.ALL_ADS)) // absent from the video list
    }
}
