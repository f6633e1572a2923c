// Stand-in for AppLovin's interstitial ad dialog (served only as 11.x/13.x): the callers set no
// listener on it, so showing an ad has nothing to report.
package com.applovin.adview

import android.content.Context
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinSdk

object AppLovinInterstitialAd {
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}

class AppLovinInterstitialAdDialog internal constructor() {
    fun showAndRender(ad: AppLovinAd) {
        // Nothing to show: the ads are local.
    }
}
