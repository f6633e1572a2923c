// Stand-in for AppLovin's banner view (served only as 11.x/13.x), usable from a layout: loading an
// ad reports it received and displayed to the listeners set, on the main looper.
package com.applovin.adview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener

class AppLovinAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var loadListener: AppLovinAdLoadListener? = null
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdLoadListener(listener: AppLovinAdLoadListener?) {
        loadListener = listener
    }

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun loadNextAd() {
        val ad = AppLovinAd()
        Handler(Looper.getMainLooper()).post {
            loadListener?.adReceived(ad)
            displayListener?.adDisplayed(ad)
        }
    }
}
