/*
 * Runs five ad networks (AdMob, Facebook Audience Network, Unity Ads, Chartboost and AppLovin)
 * behind one singleton whose state lives entirely in the companion object. Construction starts the
 * SDKs and prepares the Facebook, Chartboost and AppLovin ads only for networks the config lists
 * with a positive rate, and setAdmobType creates and loads the AdMob interstitial and rewarded
 * video. showInterstitialAds and showVideoAds first pick a network through a rotation counter
 * stored in the config. They then build a readiness map and fall back to the first ready network
 * in list order. Closed or failed ads schedule reloads unless isStop is set, and showBuyRemoveAds
 * sometimes offers a remove-ads purchase or a subscription.
 */
package com.valdelix.animevenger.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.callback.OnNoAdsCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

import java.util.Random

/**
 * The init block casts the context to Activity, so constructing with any other Context throws
 * ClassCastException.
 */
class AdsHelper private constructor(context: Context) {
    companion object {
        /**
         * Created once by getInstance, and replaced when a show call catches an uninitialized
         * lateinit field.
         */
        private  var instance: AdsHelper? = null
        /**
         * Assigned by setAdmobType; reading it earlier throws
         * UninitializedPropertyAccessException, which both public show methods catch.
         */
        lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
        /**
         * Always assigned during construction, even when Facebook is not listed, but loaded only
         * when it is.
         */
        lateinit var mFBInterstitialAd: com.facebook.ads.InterstitialAd
        /**
         * Assigned by setAdmobType together with mInterstitialAd.
         */
        lateinit var mRewardedVideoAd: RewardedVideoAd
        /**
         * While true, every reload method skips loading; each getInstance call sets it back to
         * false.
         */
        var isStop = false
        // The AdMob request that setAdmobType built, so that reloads and banners keep the user's
        // choice of non-personalized ads.
        internal var adRequest: AdRequest = AdRequest.Builder().build()

        /**
         * Created only when AppLovin has a positive video rate; after each hide or reward it is
         * preloaded again for the next show.
         */
        lateinit var appLovinIncent: AppLovinIncentivizedInterstitial
        lateinit var appLovinInterstitialAd: AppLovinInterstitialAdDialog
        /**
         * Filled asynchronously by loadAppLovinFullAds and shown by the APPLOVIN branch of
         * showAds, which then requests the next one.
         */
        lateinit var appLovinLoadedAd: AppLovinAd
        /**
         * Replaced by every setVideoAdsListener call, so the AppLovin video branch reports to the
         * callback of the latest showVideoAds call.
         */
        lateinit var appLovinRewardVideoAdsListener : AppLovinAdRewardListener

        /**
         * Once the instance exists, the context given to later calls is ignored; only isStop is
         * reset.
         */
        fun getInstance(context: Context): AdsHelper {
            isStop = false
            if (instance == null) {
                instance = AdsHelper(context)
            }

            return instance!!
        }

        /**
         * A null isShow, as returned for a network missing from the readiness map, counts as
         * false, so nothing is shown. Returns true as soon as a show is requested. The Chartboost
         * branch returns true even when it only starts caching.
         */
        private fun showAds(activity: BaseActivity, adType: String, isShow: Boolean?): Boolean {
            if (isShow == true && checkShowAds()) {
                when {
                    adType == AppConstant.ADMOD -> {
                        mInterstitialAd.show()
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.FACEBOOK -> {
                        mFBInterstitialAd.show()
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.UNITY -> {
                        UnityAds.show(activity)
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.CHARTBOOST -> {
                        showChartBoostInterstitialAds()
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.APPLOVIN -> {
                        // Shows the ad received by the last load, then immediately requests a
                        // fresh one so the next interstitial has something to render.
                        appLovinInterstitialAd.showAndRender(appLovinLoadedAd)
                        loadAppLovinFullAds(activity)
                        activity.isShowAds = true
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            return false
        }

        fun showInterstitialAds(activity: Activity, fullAdsType: Int) {
            // nextInt(100) + 1 gives 1..100, and the call continues only when that value is at
            // most the configured rate. With a rate of 30, draws 31..100 return, so about 30% of
            // calls go on; a rate of 0 never shows and 100 always passes.
            if (Random().nextInt(100) + 1 > ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_ADS_RATE_APPEARS))
                return
            try {
                // Removes the Unity listener that setVideoAdsListener may have installed, so a
                // Unity interstitial finishing cannot trigger an earlier video reward callback.
                UnityAds.setListener(null)
                val adsCurrent: String
                val listAdsType: List<String>
                val listNumberOfCall: List<Int>
                // FULL_ADS_T1 uses the first interstitial list and rate list with their own
                // rotation key; any other value uses the second set.
                if (fullAdsType == AppConstant.FULL_ADS_T1) {
                    adsCurrent = pickCurrentAds(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)
                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST)
                } else {
                    adsCurrent = pickCurrentAds(AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST_2)
                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2)
                }

                // Only networks in the chosen list get a key. Chartboost and AppLovin count as
                // ready when their rate is positive, without a load check. The rate list is read
                // by the same index, so it must be at least as long as the type list.
                val isShowCurrent = mutableMapOf<String, Boolean>()
                for (i in listAdsType.indices) {
                    if (listAdsType[i] == AppConstant.ADMOD) {
                        isShowCurrent[AppConstant.ADMOD] = mInterstitialAd.isLoaded && listNumberOfCall[i] > 0
                    } else if (listAdsType[i] == AppConstant.FACEBOOK) {
                        isShowCurrent[AppConstant.FACEBOOK] = mFBInterstitialAd.isAdLoaded && listNumberOfCall[i] > 0
                    } else if (listAdsType[i] == AppConstant.UNITY) {
                        isShowCurrent[AppConstant.UNITY] = UnityAds.isReady() && listNumberOfCall[i] > 0
                    } else if (listAdsType[i] == AppConstant.CHARTBOOST) {
                        isShowCurrent[AppConstant.CHARTBOOST] = listNumberOfCall[i] > 0
                    } else if (listAdsType[i] == AppConstant.APPLOVIN) {
                        isShowCurrent[AppConstant.APPLOVIN] = listNumberOfCall[i] > 0
                    }
                }

                // The rotation pick is tried first; if it is not ready, each listed network is
                // tried in order until one shows. The cast requires the Activity to be a
                // BaseActivity.
                if (!showAds(activity as BaseActivity, adsCurrent, isShowCurrent[adsCurrent])) {
                    for (ads in listAdsType) {
                        if (showAds(activity, ads, isShowCurrent[ads])) {
                            break
                        }
                    }
                }
            } catch (err: UninitializedPropertyAccessException) {
                err.printStackTrace()
                setAdmobType(activity, true)
                instance = AdsHelper(activity)
            }
        }

        // Picks the network to use now and stores the rotation state as "type,count" in the config.
        private fun pickCurrentAds(configName: String): String {
            // These defaults are overwritten in each known branch. For an unknown config name they
            // stay the first interstitial lists and nextAds stays empty.
            var listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)
            var listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST)
            var nextAds = ""

            if (configName == AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL) {
                listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)
                listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST)
                nextAds = listAdsType[0]
            } else if (configName == AppConstant.CONFIG_CURRENT_ADS_INTERSTITIAL_T2) {
                listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST_2)
                listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2)
                nextAds = listAdsType[0]
            } else if (configName == AppConstant.CONFIG_CURRENT_ADS_VIDEO) {
                listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)
                listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST)
                nextAds = listAdsType[0]
            }

            // The stored value must exist and have the form "type,count". A missing row fails the
            // !!, and a value without a comma fails the [1] index.
            val currentAdsModel = ModelUtil.configModel.findOne("key", configName)!!
            val currentAdsType = currentAdsModel.value!!.split(",")[0]
            var currentAdsCallTimes = currentAdsModel.value!!.split(",")[1].toInt()
            var currentAdsIndex = listAdsType.indexOf(currentAdsType)

            // The stored network is no longer in the list, so the rotation restarts at the list's
            // first entry with a count of 0.
            if(currentAdsIndex == -1) {
                currentAdsIndex = listAdsType.indexOf(nextAds)
                currentAdsCallTimes = 0
            }

            // With list [A, B] and rates [2, 3], the stored value moves A,1 → A,2 → B,1 → B,2 →
            // B,3 → A,1, and returns A, B, B, B, A. Each full cycle therefore returns A twice and
            // B three times.
            val currentAds = if (currentAdsCallTimes < listNumberOfCall[currentAdsIndex]) {
                listAdsType[currentAdsIndex]
            } else {
                // When the current network's quota is used up, the next one is returned, wrapping
                // after the last. This happens even if that next rate is 0; the caller's readiness
                // map then rejects it.
                listAdsType[if (currentAdsIndex == listAdsType.size - 1) 0 else currentAdsIndex + 1]
            }

            val valueConfigSub = StringBuilder()

            // The stored count is how many times the stored network has been returned in this
            // turn. Switching networks stores 1 because the switch itself returns the new network
            // once.
            when {
                currentAdsCallTimes < listNumberOfCall[currentAdsIndex] -> {
                    valueConfigSub.append(listAdsType[currentAdsIndex])
                        .append(",")
                        .append(currentAdsCallTimes + 1)
                }
                currentAdsIndex == listAdsType.size - 1 -> {
                    valueConfigSub.append(listAdsType[0])
                        .append(",1")
                }
                else -> {
                    valueConfigSub.append(listAdsType[currentAdsIndex + 1])
                        .append(",1")
                }
            }

            // Persisting the state through the config model lets the rotation continue across
            // calls instead of restarting at the first network.
            currentAdsModel.value = valueConfigSub.toString()
            ModelUtil.configModel.save(currentAdsModel)
            return currentAds
        }

        /**
         * The completion listeners are registered before anything is shown, so whichever network
         * plays reports to this call's onFinishCallback.
         */
        fun showVideoAds(activity: Activity, onFinishCallback: OnFinishCallback? = null, onNoAdsCallback: OnNoAdsCallback? = null) {
            try {
                setVideoAdsListener(onFinishCallback)
                val adsCurrent = pickCurrentAds(AppConstant.CONFIG_CURRENT_ADS_VIDEO)

                val isShowCurrent: MutableMap<String, Boolean?> = mutableMapOf()

                // A preload is requested when AppLovin is picked but not ready. The readiness
                // check below reads isAdReadyToDisplay at that moment.
                if (adsCurrent == AppConstant.APPLOVIN && !appLovinIncent.isAdReadyToDisplay)
                    appLovinIncent.preload(null)

                // Unlike the interstitial path, the video list has no second variant and no
                // Facebook entry, so Facebook is never ready for video.
                val listTypeKeys = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)
                val listTypeHasCalled = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST)

                for (i in listTypeKeys.indices) {
                    if (listTypeKeys[i] == AppConstant.ADMOD) {
                        isShowCurrent[AppConstant.ADMOD] = mRewardedVideoAd.isLoaded && listTypeHasCalled[i] > 0
                    } else if (listTypeKeys[i] == AppConstant.UNITY) {
                        isShowCurrent[AppConstant.UNITY] = UnityAds.isReady() && listTypeHasCalled[i] > 0
                    } else if (listTypeKeys[i] == AppConstant.CHARTBOOST) {
                        isShowCurrent[AppConstant.CHARTBOOST] = listTypeHasCalled[i] > 0
                    } else if (listTypeKeys[i] == AppConstant.APPLOVIN) {
                        isShowCurrent[AppConstant.APPLOVIN] = appLovinIncent.isAdReadyToDisplay && listTypeHasCalled[i] > 0
                    }
                }

                if (adsCurrent == AppConstant.APPLOVIN && !appLovinIncent.isAdReadyToDisplay)
                    appLovinIncent.preload(null)

                // Becomes false only when the fallback loop runs through every entry without a
                // show. An empty list therefore leaves it true, and onNoAdsCallback is not called.
                var isShowedAds = true
                if (!showVideoAds(activity as BaseActivity, adsCurrent, isShowCurrent[adsCurrent])) {
                    for (ads in ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)) {
                        if (showVideoAds(activity, ads, isShowCurrent[ads])) {
                            isShowedAds = true
                            break
                        }
                        isShowedAds = false
                    }

                }

                // Any ClassCastException thrown inside the no-ads callback is swallowed.
                if (!isShowedAds && onNoAdsCallback != null) try { onNoAdsCallback.onNoAdsCallback() } catch (err: ClassCastException) {}
            } catch (err: UninitializedPropertyAccessException) {
                err.printStackTrace()
                setAdmobType(activity, true)
                instance = AdsHelper(activity)
            }
        }

        /**
         * Same contract as showAds, for rewarded videos; any type without a branch, including
         * Facebook, returns false. The AppLovin branch relies on appLovinRewardVideoAdsListener
         * from setVideoAdsListener and preloads the next video once the ad is hidden.
         */
        private fun showVideoAds(activity: BaseActivity, adType: String, isShow: Boolean?): Boolean {
            if (isShow == true && checkShowAds()) {
                when {
                    adType == AppConstant.ADMOD -> {
                        mRewardedVideoAd.show()
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.UNITY -> {
                        UnityAds.show(activity)
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.CHARTBOOST -> {
                        showChartBoostRewardVideoAds()
                        activity.isShowAds = true
                        return true
                    }
                    adType == AppConstant.APPLOVIN -> {
                        appLovinIncent.show(activity, appLovinRewardVideoAdsListener, null, object : AppLovinAdDisplayListener {
                            override fun adDisplayed(p0: AppLovinAd?) {

                            }

                            override fun adHidden(p0: AppLovinAd?) {
                                appLovinIncent.preload(null)
                            }
                        })
                        activity.isShowAds = true
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
            return  false
        }

        /**
         * Ads are allowed only once the stored view count is strictly above the threshold. With a
         * threshold of 3, a count of 3 gives false and 4 gives true.
         */
        fun checkShowAds(): Boolean {
            return ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS) >
                ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_NUM_FINISH_EPISODE_TO_SHOW_ADS)
        }

        /**
         * Each call replaces the listeners on AdMob, Unity, Chartboost (its global delegate) and
         * AppLovin, overriding the AdMob listener from initVideoAds. Only one reward callback is
         * therefore live at a time. Each network reports success on its own completion event.
         */
        fun setVideoAdsListener(onFinishCallback: OnFinishCallback?) {
            mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLeftApplication() {

                }

                override fun onRewardedVideoAdClosed() {
                    // Preload the next video ad.
                    reloadVideoAds()
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    reloadVideoAdsWithLimit()
                }

                override fun onRewardedVideoAdLoaded() {

                }

                override fun onRewardedVideoAdOpened() {

                }

                // Success is reported when AdMob says the video completed, not in onRewarded.
                override fun onRewardedVideoCompleted() {
                    if (onFinishCallback != null) {
                        onFinishCallback.onSuccess()
                    }
                }

                override fun onRewarded(rewardItem: RewardItem) {

                }

                override fun onRewardedVideoStarted() {

                }

            }
            UnityAds.setListener(object : IUnityAdsListener {
                override fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?) {
                    // Unity reports success only for a COMPLETED finish, so skipped or errored
                    // plays do not count.
                    if (finishState == UnityAds.FinishState.COMPLETED && onFinishCallback != null) {
                        onFinishCallback.onSuccess()
                    }
                }

                override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {

                }

                override fun onUnityAdsReady(p0: String?) {

                }

                override fun onUnityAdsStart(p0: String?) {

                }

            })
            Chartboost.setDelegate(object : ChartboostDelegate() {
                override fun didCompleteRewardedVideo(location: String?, reward: Int) {
                    if (onFinishCallback != null) {
                        onFinishCallback.onSuccess()
                    }
                }
            })
            appLovinRewardVideoAdsListener = object : AppLovinAdRewardListener {
                override fun userDeclinedToViewAd(p0: AppLovinAd?) {

                }

                override fun userRewardRejected(p0: AppLovinAd?, p1: MutableMap<String, String>?) {
                }

                // A failed reward validation schedules a delayed AdMob video reload and preloads
                // the next AppLovin video.
                override fun validationRequestFailed(p0: AppLovinAd?, p1: Int) {
                    reloadVideoAdsWithLimit()
                    appLovinIncent.preload(null)
                }

                override fun userOverQuota(p0: AppLovinAd?, p1: MutableMap<String, String>?) {
                    reloadVideoAdsWithLimit()
                    appLovinIncent.preload(null)
                }

                // AppLovin counts success only after the reward is verified, then preloads the
                // next video.
                override fun userRewardVerified(p0: AppLovinAd?, p1: MutableMap<String, String>?) {
                    if (onFinishCallback != null) {
                        onFinishCallback.onSuccess()
                    }
                    appLovinIncent.preload(null)
                }

            }
        }

        /**
         * Creates new AdMob objects on every call and loads each only if AdMob has a positive rate
         * for that kind. Both init methods rebuild adRequest with the same personalization choice.
         * Any exception is printed and swallowed, which can leave the AdMob fields unassigned.
         */
        fun setAdmobType(context: Context, isPersonalizedAds: Boolean) {
            try {
                mInterstitialAd = com.google.android.gms.ads.InterstitialAd(context)
                mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
                if (isUseAds(AppConstant.ADMOD, AppConstant.FULL_ADS)) {
                    initInterstitialAds(isPersonalizedAds)
                }
                if (isUseAds(AppConstant.ADMOD, AppConstant.VIDEO_ADS)) {
                    initVideoAds(isPersonalizedAds)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * indexOf returns -1 for a network absent from a list; such a list gives it no rate, and
         * the next list is checked.
         */
        fun isUseAds(adsType: String, type: Int): Boolean {
            // Any exception, including an index of -1 into a rate list, makes the result false.
            try {
                var listAdsType: List<String>
                var listNumberOfCall: List<Int>

                // For FULL_ADS a network qualifies through either interstitial list.
                if (type == AppConstant.FULL_ADS) {
                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)
                    val indexAdKey = listAdsType.indexOf(adsType)

                    if (indexAdKey >= 0 && listNumberOfCall[indexAdKey] > 0) {
                        return true
                    }

                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST_2)
                    val indexAdKey2 = listAdsType.indexOf(adsType)

                    // This lookup is not guarded, so a network absent from both lists throws here
                    // and the catch returns false.
                    return listNumberOfCall[indexAdKey2] > 0
                } else if (type == AppConstant.VIDEO_ADS) {
                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)

                    val indexAdKey = listAdsType.indexOf(adsType)

                    // A network absent from the video list throws in the same way and yields
                    // false.
                    return listNumberOfCall[indexAdKey] > 0
                } else if (type == AppConstant.ALL_ADS) {
                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST)
                    var indexAdKey = listAdsType.indexOf(adsType)

                    if (indexAdKey >= 0 && listNumberOfCall[indexAdKey] > 0) {
                        return true
                    }

                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_FULL_ADS_RATE_LIST_2)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_FULL_ADS_LIST_2)
                    indexAdKey = listAdsType.indexOf(adsType)

                    if (indexAdKey >= 0 && listNumberOfCall[indexAdKey] > 0) {
                        return true
                    }

                    listNumberOfCall = ModelUtil.configModel.getListIntConfig(AppConstant.CONFIG_VIDEO_ADS_RATE_LIST)
                    listAdsType = ModelUtil.configModel.getListStringConfig(AppConstant.CONFIG_VIDEO_ADS_LIST)
                    indexAdKey = listAdsType.indexOf(adsType)

                    if (indexAdKey >= 0 && listNumberOfCall[indexAdKey] > 0) {
                        return true
                    }

                    return false
                }
            } catch (e: Exception) {
                return false
            }

            // Reached for a type that matches none of the three kinds.
            return false
        }

        /**
         * The "npa" = "1" extra asks AdMob for non-personalized ads. The built request is stored
         * in adRequest so later reloads keep the same choice.
         */
        private fun initInterstitialAds(isPersonalizedAds: Boolean) {
            val adRequestAdMob = AdRequest.Builder()
            if (!isPersonalizedAds) {
                val extras: Bundle = Bundle().apply {
                    putString("npa", "1")
                }
                adRequestAdMob.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adRequest = adRequestAdMob.build()
            mInterstitialAd.adUnitId = AppConfig.ADMOB_APP_ID_INTERSTITIAL
            mInterstitialAd.loadAd(adRequest)

            // A closed ad is reloaded at once, while a failed load is retried only after the
            // configured delay.
            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    reloadInterstitialAds()
                }

                override fun onAdFailedToLoad(p0: Int) {
                    super.onAdFailedToLoad(p0)
                    reloadInterstitialAdsWithLimit()
                }
            }
        }

        /**
         * Both dismissal and load errors go through the delayed Facebook reload.
         */
        private fun initFBInterstitialAds() {
            mFBInterstitialAd.loadAd()
            mFBInterstitialAd.setAdListener(object: InterstitialAdListener {
                override fun onAdClicked(ad: Ad) {

                }

                override fun onInterstitialDismissed(ad: Ad) {
                    reloadFBInterstitialAds()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    reloadFBInterstitialAds()
                }

                override fun onAdLoaded(ad: Ad) {

                }

                override fun onInterstitialDisplayed(ad: Ad) {

                }

                override fun onLoggingImpression(ad: Ad) {

                }

            })
        }

        /**
         * Requires an Activity. Starts Chartboost and caches both an interstitial and a rewarded
         * video for the one location name used by the show methods.
         */
        private fun initChartBoostAds(context: Context) {
              Chartboost.startWithAppId(context as Activity, AppConfig.CHARTBOOST_APP_ID, AppConfig.CHARTBOOST_APP_SIGNED)
              Chartboost.onStart(context)
              if (!Chartboost.hasInterstitial("Game Screen")) {
                    Chartboost.cacheInterstitial("Game Screen")
              }
              if (!Chartboost.hasRewardedVideo("Game Screen")) {
                    Chartboost.cacheRewardedVideo("Game Screen")
              }
        }

        /**
         * When nothing is cached, this call only starts caching for a later call and shows
         * nothing.
         */
        private fun showChartBoostInterstitialAds() {
              if (Chartboost.hasInterstitial("Game Screen")) {
                    Chartboost.showInterstitial("Game Screen")
              } else {
                    Chartboost.cacheInterstitial("Game Screen")
              }
        }

        /**
         * Same cache-or-show rule for rewarded video at the same location.
         */
        private fun showChartBoostRewardVideoAds() {
              if (Chartboost.hasRewardedVideo("Game Screen")) {
                    Chartboost.showRewardedVideo("Game Screen")
              } else {
                    Chartboost.cacheRewardedVideo("Game Screen")
              }
        }

        /**
         * Loads asynchronously; the received ad replaces appLovinLoadedAd for the next show. A
         * null ad in adReceived throws at the !!.
         */
        private fun loadAppLovinFullAds(context: Context) {
            val appLovinSdk = AppLovinSdk.getInstance(context)
            appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, object : AppLovinAdLoadListener {
                override fun adReceived(p0: AppLovinAd?) {
                    appLovinLoadedAd = p0!!
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    Log.d("error applovin", appLovinIncent.toString())
                }

            })
        }

        private fun initAppLovinRewardVideoAds(context: Context) {
            appLovinIncent = AppLovinIncentivizedInterstitial.create(context)
            appLovinIncent.preload(null)
        }

        /**
         * The configured delay is in seconds, hence × 1000 for milliseconds. Handler() binds to
         * the calling thread's Looper, so this must run on a thread that has one.
         */
        internal fun reloadInterstitialAdsWithLimit() {
            android.os.Handler().postDelayed({
                reloadInterstitialAds()
            }, AppConfig.ADMOB_ADS_LOAD_DELAY * 1000L)
        }

        /**
         * Skips the load when stopped, already loaded or still loading, so repeated close or fail
         * events do not start duplicate requests.
         */
        internal fun reloadInterstitialAds() {
            if (!isStop && !mInterstitialAd.isLoaded && !mInterstitialAd.isLoading) {
                mInterstitialAd.loadAd(adRequest)
            }
        }

        /**
         * Facebook reloads always wait their own configured delay, then skip if stopped or already
         * loaded.
         */
        internal fun reloadFBInterstitialAds() {
            android.os.Handler().postDelayed({
                if(!isStop && !AdsHelper.mFBInterstitialAd.isAdLoaded)
                    AdsHelper.mFBInterstitialAd.loadAd()
            }, AppConfig.FB_ADS_LOAD_DELAY * 1000L)
        }

        /**
         * Also overwrites adRequest. The listener set here is replaced by the next
         * setVideoAdsListener call.
         */
        private fun initVideoAds(isPersonalizedAds: Boolean) {
            val adRequestAdMob = AdRequest.Builder()
            if (!isPersonalizedAds) {
                val extras: Bundle = Bundle().apply {
                    putString("npa", "1")
                }
                adRequestAdMob.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            adRequest = adRequestAdMob.build()
            // The rewarded video loads with the same stored request used for interstitial reloads.
            mRewardedVideoAd.loadAd(AppConfig.ADMOB_APP_ID_VIDEO, adRequest)

            mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLeftApplication() {

                }

                override fun onRewardedVideoAdClosed() {
                    // Preload the next video ad.
                    reloadVideoAds()
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    reloadVideoAdsWithLimit()
                }

                override fun onRewardedVideoAdLoaded() {
                }

                override fun onRewardedVideoAdOpened() {

                }

                override fun onRewardedVideoCompleted() {

                }

                override fun onRewarded(rewardItem: RewardItem) {

                }

                override fun onRewardedVideoStarted() {

                }

            }
        }

        /**
         * Delayed retry after a failed video load, using the AdMob delay in seconds.
         */
        fun reloadVideoAdsWithLimit() {
            android.os.Handler().postDelayed({
                reloadVideoAds()
            }, AppConfig.ADMOB_ADS_LOAD_DELAY * 1000L)
        }

        /**
         * Unlike the interstitial reload, this does not check whether a load is already in
         * progress.
         */
        fun reloadVideoAds() {
            if (!isStop && !mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.loadAd(AppConfig.ADMOB_APP_ID_VIDEO, adRequest)
            }
        }

        /**
         * Unlike the interstitial gate, the test here is draw ≤ rate. With a rate of 20, draws
         * 1..20 show the dialog, about 20% of calls, and only when in-app purchases are enabled in
         * the config.
         */
        fun showBuyRemoveAds(context: Context, billingClient: BillingClient) {
            if ( Random().nextInt(100) + 1 <= ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_POPUP_BUY_REMOVE_ADS_RATE_APPEARS)
                && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ENABLE_IAP)) {
                val subType = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)
                // A stored subscription type of "4" selects the remove-ads product; any other
                // value, or no row at all, selects the subscription offer.
                val isFreeUser = subType?.value == "4"
                // The stored subscription details are parsed from JSON. A missing row passes the
                // text "null", which Gson parses to null.
                val subsDetailsResponse = GsonUtil.gson.fromJson(ModelUtil.configModel.findOne("key",
                    AppConstant.CONFIG_SUBSCRIPTION_DETAIL)?.value.toString(), SkuDetails::class.java)
                val price = context.getString(R.string.buy_subs_content)

                // When the details are null, reading price throws NullPointerException, and the
                // placeholder is filled with the text "null".
                val priceText: String = try {
                    price.replace("[price]", subsDetailsResponse.price)
                } catch (ex: NullPointerException) {
                    price.replace("[price]", "null")
                }

                var contentText =
                    if (isFreeUser)
                        context.getString(R.string.buy_remove_ads_content)
                    else
                        priceText

                // Builds the dialog text and buttons from the same isFreeUser choice. Only the
                // negative button starts a purchase.
                MaterialStyledDialog.Builder(context)
                    .setTitle(context.getString(if (isFreeUser) R.string.buy_remove_ads_title else R.string.buy_subs))
                    .setDescription(contentText)
                    .setPositiveText(context.getString(R.string.buy_remove_ads_close))
                    .setNegativeText(if (isFreeUser) context.getString(R.string.buy_remove_ads_buy) else context.getString(R.string.buy_subs_btn))
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.icon_tips)
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            try {
                                if (isFreeUser) {
                                    // Buys the one-time remove-ads product as an in-app item.
                                    val flowParams = BillingFlowParams.newBuilder()
                                        .setSku(AppConfig.PRODUCT_REMOVE_ADS)
                                        .setType(BillingClient.SkuType.INAPP)
                                        .build()
                                    billingClient.launchBillingFlow(context as Activity, flowParams)
                                } else {
                                    // Subscribes to the SKU stored in the config, prorating any
                                    // replaced subscription immediately with time credit.
                                    val flowParams = BillingFlowParams.newBuilder()
                                        .setSku(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value)
                                        .setType(BillingClient.SkuType.SUBS)
                                        .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                                        .build()
                                    billingClient.launchBillingFlow(context as Activity, flowParams)
                                }
                            } catch (err: Exception) {
                                err.printStackTrace()
                                Toast.makeText(context, context.getString(R.string.purchase_failure), Toast.LENGTH_LONG).show()
                            }
                            // The dialog closes whether the billing flow started or failed.
                            dialog.dismiss()
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Runs on every construction, including the rebuilds after a caught lateinit error, so SDK
     * setup repeats each time.
     */
    init {
        MobileAds.initialize(context, AppConfig.ADMOB_APP_ID_INTERSTITIAL)
        UnityAds.initialize(context as Activity, AppConfig.UNITY_GAME_ID, null)
        // Always created so that mFBInterstitialAd is assigned, even when Facebook is not used.
        mFBInterstitialAd = com.facebook.ads.InterstitialAd(context, AppConfig.FB_APP_ID_INTERSTITIAL)
        if (isUseAds(AppConstant.FACEBOOK, AppConstant.FULL_ADS)) {
            initFBInterstitialAds()
        }

        if (isUseAds(AppConstant.CHARTBOOST, AppConstant.FULL_ADS)) {
              initChartBoostAds(context)
        }

        // The AppLovin interstitial is set up only when AppLovin has a positive rate in either
        // interstitial list. The first ad is requested before the dialog that will render it is
        // created.
        if (isUseAds(AppConstant.APPLOVIN, AppConstant.FULL_ADS)) {
            AppLovinSdk.initializeSdk(context)
            loadAppLovinFullAds(context)
            appLovinInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context)
        }

        // The rewarded video object exists only when AppLovin has a positive video rate. Otherwise
        // showVideoAds reads an unassigned appLovinIncent and ends in its catch block.
        if(isUseAds(AppConstant.APPLOVIN, AppConstant.VIDEO_ADS)) {
            initAppLovinRewardVideoAds(context)
        }
    }
}
