// Stand-in for AppLovin's interstitial ad dialog (served only as 11.x/13.x): showing an ad reports
// display and close to the display listener set, on the main looper.
package com.applovin.adview

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinSdk

object AppLovinInterstitialAd {
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}

class AppLovinInterstitialAdDialog internal constructor() {
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun showAndRender(ad: AppLovinAd) {
        Handler(Looper.getMainLooper()).post {
            displayListener?.adDisplayed(ad)
            displayListener?.adHidden(ad)
        }
    }
}
