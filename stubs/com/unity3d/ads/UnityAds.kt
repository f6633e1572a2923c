// Stand-in for Unity Ads (not served): an ad is ready once the SDK is initialized; showing it
// reports start and a completed finish to the listener set, on the main looper.
package com.unity3d.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

object UnityAds {
    private const val PLACEMENT_ID = "video"
    private var listener: IUnityAdsListener? = null
    private var ready = false

    enum class FinishState { COMPLETED }

    enum class UnityAdsError { NOT_INITIALIZED }

    fun initialize(activity: Activity, gameId: String, listener: IUnityAdsListener?) {
        this.listener = listener
        ready = true
        Handler(Looper.getMainLooper()).post { this.listener?.onUnityAdsReady(PLACEMENT_ID) }
    }

    fun setListener(listener: IUnityAdsListener?) {
        this.listener = listener
    }

    fun isReady() = ready

    fun show(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            if (ready) {
                listener?.onUnityAdsStart(PLACEMENT_ID)
                listener?.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED)
            } else {
                listener?.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "show() before initialize()")
            }
        }
    }
}

interface IUnityAdsListener {
    fun onUnityAdsReady(placementId: String?)

    fun onUnityAdsStart(placementId: String?)

    fun onUnityAdsFinish(placementId: String?, finishState: UnityAds.FinishState?)

    fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?)
}
