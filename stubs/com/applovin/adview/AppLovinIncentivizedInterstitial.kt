// Stand-in for AppLovin's rewarded video (served only as 11.x/13.x): preloading makes an ad ready;
// showing it reports display, playback, the verified reward and close, on the main looper. A shown
// ad has to be preloaded again.
package com.applovin.adview

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener

class AppLovinIncentivizedInterstitial private constructor() {
    private var ad: AppLovinAd? = null

    val isAdReadyToDisplay: Boolean
        get() = ad != null

    fun preload(listener: AppLovinAdLoadListener?) {
        val loaded = AppLovinAd(AppLovinAdSize.INTERSTITIAL)
        ad = loaded
        Handler(Looper.getMainLooper()).post { listener?.adReceived(loaded) }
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
            playbackListener?.videoPlaybackBegan(shown)
            rewardListener?.userRewardVerified(shown, mutableMapOf())
            playbackListener?.videoPlaybackEnded(shown, 100.0, true)
            displayListener?.adHidden(shown)
        }
    }

    companion object {
        fun create(context: Context) = AppLovinIncentivizedInterstitial()
    }
}
