/*
 * Declares the contract a playback screen fulfils for its presenter: it exposes a billing client,
 * receives layout click events through View-taking handlers, and lets the presenter drive player
 * setup, playback controls, loading and ad display, and the subscription popup.
 */
package com.valdelix.animevenger.ui.view.play.view

import android.view.View
import com.android.billingclient.api.BillingClient
import com.valdelix.animevenger.ui.base.BaseActivityView

interface PlayView : BaseActivityView {
    val iap: BillingClient
    fun subEvent( view: View)
    fun backEvent( view: View)
    fun initPlayer(name: String, url: String)
    fun playHandle(view: View)
    fun pauseHandle(view: View)
    fun playBackwardHandle(view: View)
    fun playForwardHandle(view: View)
    fun showLoading (isShow: Boolean)
    fun slidePopupSubsUp()
    fun slidePopupSubsDown()
    fun showAds(isShow: Boolean)
    fun setIsAfterShowAds()
    fun startCountdown()
    fun stopPlayer()
    fun viewAdsEvent( view: View)
    fun setTypePopup()
}
