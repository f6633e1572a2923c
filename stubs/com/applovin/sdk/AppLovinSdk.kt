// Stand-in for the AppLovin SDK (served only as 11.x/13.x, whose reward listener lacks
// userDeclinedToViewAd): an ad asked for is received at once, on the main looper.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    private val adService = AppLovinAdService()

    fun getAdService() = adService

    companion object {
        private val instance = AppLovinSdk()

        fun getInstance(context: Context) = instance

        fun initializeSdk(context: Context) {
            // Nothing to initialize: the ads are local.
        }
    }
}

class AppLovinAdService internal constructor() {
    fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener) {
        val ad = AppLovinAd()
        Handler(Looper.getMainLooper()).post { listener.adReceived(ad) }
    }
}

class AppLovinAd

enum class AppLovinAdSize { INTERSTITIAL }

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd?)

    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd?)

    fun adHidden(ad: AppLovinAd?)
}

interface AppLovinAdRewardListener {
    fun userRewardVerified(ad: AppLovinAd?, response: MutableMap<String, String>?)

    fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?)

    fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?)

    fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int)

    fun userDeclinedToViewAd(ad: AppLovinAd?)
}

// The callers pass no playback listener, so it has no callbacks here.
interface AppLovinAdVideoPlaybackListener
