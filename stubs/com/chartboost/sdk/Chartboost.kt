// Stand-in for the Chartboost SDK (not served): caching a location makes its ad ready; showing it
// uses it up, and a rewarded video reports its completion to the delegate, on the main looper. A
// shown ad has to be cached again.
package com.chartboost.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper

object Chartboost {
    private val interstitials = HashSet<String>()
    private val rewardedVideos = HashSet<String>()
    private var delegate: ChartboostDelegate? = null

    fun startWithAppId(activity: Activity, appId: String, appSignature: String) {
        // Nothing to start: the ads are local.
    }

    fun onStart(activity: Activity) {
    }

    fun setDelegate(delegate: ChartboostDelegate?) {
        this.delegate = delegate
    }

    fun hasInterstitial(location: String) = location in interstitials

    fun cacheInterstitial(location: String) {
        interstitials.add(location)
    }

    fun showInterstitial(location: String) {
        interstitials.remove(location)
    }

    fun hasRewardedVideo(location: String) = location in rewardedVideos

    fun cacheRewardedVideo(location: String) {
        rewardedVideos.add(location)
    }

    fun showRewardedVideo(location: String) {
        if (!rewardedVideos.remove(location)) return
        Handler(Looper.getMainLooper()).post { delegate?.didCompleteRewardedVideo(location, 1) }
    }
}

abstract class ChartboostDelegate {
    open fun didCompleteRewardedVideo(location: String?, reward: Int) {}
}
