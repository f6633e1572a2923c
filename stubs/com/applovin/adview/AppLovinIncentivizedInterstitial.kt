// Stand-in for AppLovin's rewarded video (served only as 11.x/13.x): preloading makes an ad ready
// (the callers pass no load listener); showing it reports display, the verified reward and close,
// on the main looper. A shown ad has to be preloaded again.
package com.applovin.adview

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener

class AppLovinIncentivizedInterstitial private constructor() {
    private var ad: AppLovinAd? = null

    val isAdReadyToDisplay: Boolean
        get() = ad != null

    fun preload(listener: AppLovinAdLoadListener?) {
        ad = AppLovinAd()
    }

    fun show(
        activity: Activity,
        rewardListener: AppLovinAdRewardListener?,
        playbackListener: AppLovinAdVideoPlaybackListener?,
        displayListener: AppLovinAdDisplayListener?
    ) {
        val shown = ad ?: return
        ad = null
        Handler(Looper.getMainLooper()).post {
            displayListener?.adDisplayed(shown)
            rewardListener?.userRewardVerified(shown, mutableMapOf())
            displayListener?.adHidden(shown)
        }
    }

    companion object {
        fun create(context: Context) = AppLovinIncentivizedInterstitial()
    }
}
