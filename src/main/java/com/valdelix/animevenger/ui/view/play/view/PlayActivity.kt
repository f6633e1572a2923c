/*
 * Plays one HLS episode in landscape with ExoPlayer and adds ad and subscription handling on top.
 * onCreate attaches PlayPresenterImpl with the series, collection, media and language ids from the
 * launching intent, then calls init; from then on the presenter drives this activity through
 * PlayView callbacks such as initView, initPlayer, showLoading and slidePopupSubsUp. While a
 * player exists and ads are not removed, a repeating runnable on mHandler tracks watch time, counts
 * the episode once it passes a configured percentage, and picks between a video ad and a timed
 * banner. The player listener shows an interstitial when playback is paused and swaps the play and
 * pause buttons. The subscription popup fills its texts from stored config and may run a persisted
 * countdown that unlocks chapters when it ends.
 */
package com.valdelix.animevenger.ui.view.play.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.gms.ads.AdListener
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.base.BaseActivity
import com.valdelix.animevenger.ui.view.play.interactor.PlayInteractorImpl
import com.valdelix.animevenger.ui.view.play.presenter.PlayPresenterImpl
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil
import com.valdelix.animevenger.util.SizeUtil

import java.util.Random

import kotlinx.android.synthetic.main.activity_play.*

class PlayActivity : BaseActivity(), PlayView {
    // Milliseconds of actual playback, added in DELAY steps, since the last ad decision; reset to
    // 0 when it reaches the banner period and in initPlayer.
    var counterTime: Long = 0
    // Player position seen on the previous tick; a tick adds to counterTime only if the position
    // has moved since then.
    var lastPos: Long = 0
    // Set once the current episode has been counted, so later ticks do not count it again;
    // initPlayer clears it for each new episode.
    var isCount = false

    // Set in onDestroy; the runnable checks it before rescheduling, so the tick loop ends after
    // the activity is destroyed.
    var isStop = false

    // Kept so onDestroy can cancel it, and onFinish then never writes config after the activity is
    // gone.
    var countdownTimer: CountDownTimer? = null

    val presenter = PlayPresenterImpl()

    // Posts mTaskRunnable. It is created while the activity is constructed on the main thread, so
    // ticks run on the main thread.
    private var mHandler = Handler()
    // Tick period in ms; each tick that sees the position move adds exactly this to counterTime.
    val DELAY: Long = 3000
    // Set just before the runnable pauses the player for a video ad, so that the pause does not
    // also trigger an interstitial in the listener; every state change clears it.
    var isShowVideoAds = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)

        // The banner close-button maths below takes the long screen side as width and the short
        // side as height, which matches this fixed landscape mode.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // After a successful purchase, the chapter count is reset to "0" and END_COUNTDOWN to
        // "-1". This is the same reset the countdown's onFinish does, and "-1" makes the next
        // startCountdown begin a fresh wait.
        onFinishIap = object : OnFinishCallback {
            override fun onSuccess() {
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
                ModelUtil.configModel.save(Config(AppConstant.CONFIG_END_COUNTDOWN, "-1"))
                slidePopupSubsDown()
                presenter.checkCount(true)
            }

            override fun onFail() {

            }
        }
        // attach must run before init, because init is what triggers the view callbacks.
        // getStringExtra returns null for any extra the intent lacks.
        presenter.attach(
            this,
            PlayInteractorImpl(),
            intent.getStringExtra("seriesId"),
            intent.getStringExtra("collectionId"),
            intent.getStringExtra("mediaId"),
            intent.getStringExtra("langCode")
        )

        presenter.init()
    }

    // Only onPlayerStateChanged does anything. initPlayer adds this listener before prepare, and
    // stopPlayer removes it before stop.
    private val listener = object : ExoPlayer.EventListener {
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

        }

        override fun onSeekProcessed() {

        }

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

        }

        override fun onPlayerError(error: ExoPlaybackException?) {

        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray?,
            trackSelections: TrackSelectionArray?
        ) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // An interstitial appears only when the player is ready but not set to play (a pause),
            // the pause was not caused by a video ad, no REMOVE_ADS row is stored, and the
            // activity is not finishing.
            if (!playWhenReady && !isShowVideoAds && playbackState == Player.STATE_READY && ModelUtil.configModel.findOne(
                    "key",
                    AppConstant.CONFIG_REMOVE_ADS
                ) == null && !activity.isFinishing
            ) {
                AdsHelper.showInterstitialAds(activity, AppConstant.FULL_ADS_T1)
                setIsAfterShowAds()
            }


            // Playing and ready shows the pause button; paused and ready shows the play button.
            // Buffering, idle and ended states leave both buttons as they are.
            if (playWhenReady && playbackState == Player.STATE_READY)
                showPlay(false)
            else if (!playWhenReady && playbackState == Player.STATE_READY) {
                showPlay(true)
            }
            // Cleared on every state event, so the flag suppresses the interstitial only for the
            // first event after the runnable pauses the player.
            isShowVideoAds = false
        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }
    }

    // Runs every DELAY ms while playing: counts watched episodes and shows banner or video ads.
    private val mTaskRunnable = object : Runnable {
        // The whole body is in a try block, so a failure such as a released, null player or a
        // missing config row is printed and the loop still reschedules unless isStop is set.
        // Example: ten ticks with a moving position give a counterTime of 30000.
        override fun run() {
            try {

                if (playerView.player.currentPosition != lastPos) {
                    counterTime += DELAY
                }

                // Threshold is duration / 100 * percent, with the integer division first. Example:
                // a duration of 1,200,000 ms and a percent of 80 give 12000 * 80 = 960,000 ms.
                // Once the position reaches that, the episode is counted once. A duration of 0 or
                // less (unknown) skips counting.
                if (playerView.player.duration > 0 && playerView.player.currentPosition >= playerView.player.duration / 100 * (ModelUtil.configModel.getLongConfig(
                        AppConstant.CONFIG_PERCENT_COUNT_SIRI
                    ))
                    && !isCount
                ) {
                    // The COUNT_SIRI_BOT row must exist with a numeric value, otherwise the !!
                    // or parse throws and the catch skips the rest of this tick. When NUM_SEND_LOG
                    // is 5, the 10th count sends EVENT_SIRI_BOT + "_10".
                    val i: Int = Integer.parseInt(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_SIRI_BOT)!!.value!!) + 1
                    if (i % AppConfig.NUM_SEND_LOG == 0 && applicationContext != null && !isFinishing) {
                        LoginUtil.sendLogEvent(applicationContext, AppConstant.EVENT_SIRI_BOT + "_" + i)
                    }
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_SIRI_BOT, i.toString()))
                    // Also raises the episodes-viewed counter that is kept for ad display.
                    ModelUtil.configModel.save(
                        Config(
                            AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS,
                            (ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_COUNT_VIEW_EPISODE_TO_SHOW_ADS) + 1).toString()
                        )
                    )
                    isCount = true

                }
                lastPos = playerView.player.currentPosition
                // When enough play time has built up, the counter restarts and a roll from 1 to
                // 100 picks the ad type. With a rate of 30, rolls 1–30 (30%) give a video ad. A
                // rate of 0 never gives one and 100 always does.
                if (counterTime >= ModelUtil.configModel.getLongConfig(AppConstant.CONFIG_PERIOD_TIME_PLAY_TO_DISPLAY_BANNER)) {
                    counterTime = 0
                    if (Random().nextInt(100) + 1 <= ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_VIDEO_ADS_RATE_APPEARS)) {
                        isShowVideoAds = true
                        // The player is paused before the video ad shows. isShowVideoAds is
                        // already true here, so the paused-and-ready event skips the interstitial
                        // branch.
                        playerView.player.playWhenReady = false
                        isShowVideoAds = true
                        AdsHelper.showVideoAds(activity)
                        setIsAfterShowAds()
                    } else {
                        // Otherwise the banner is shown, and a new Handler on this same thread
                        // hides it after TIME_DISPLAY_BANNER ms.
                        showAds(true)
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                showAds(false)
                            }
                        }, ModelUtil.configModel.getLongConfig(AppConstant.CONFIG_TIME_DISPLAY_BANNER))
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!isStop)
                mHandler.postDelayed(this, DELAY)
        }
    }

    // Releases the player, cancels the countdown and the media request. A tick that was already
    // posted still runs once: it finds the player null, the catch absorbs that, and isStop stops it
    // from rescheduling.
    override fun onDestroy() {
        super.onDestroy()
        stopPlayer()
        if (countdownTimer != null)
            countdownTimer!!.cancel()
        presenter.detach()

        isStop = true
    }

    // Only pauses. With the player ready, the listener's pause branch then runs, and that can show
    // an interstitial.
    override fun onPause() {
        super.onPause()
        try {
            if (playerView != null && playerView.player != null)
                playerView.player.playWhenReady = false
        } catch (e: Exception) {
        }
    }

    // The banner is set up only when IS_SHOW_BANNER is true and no REMOVE_ADS row exists; the
    // IS_USING_BANNER_ADMOB flag chooses between the AdMob and AppLovin views. Next and previous
    // hide any banner before the presenter switches episode.
    override fun initView() {

        if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_SHOW_BANNER) && ModelUtil.configModel.findOne("key",
                AppConstant.CONFIG_REMOVE_ADS) == null
        ) {
            if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_USING_BANNER_ADMOB))
                initAdmobBanner()
            else
                initApplovinBanner()
        }

        this.playerNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showAds(false)
                presenter.nextVideoEvent()
            }
        })

        this.playerPrev.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showAds(false)
                presenter.prevVideoEvent()
            }
        })
    }

    // Clears the per-episode counters, then builds a new SimpleExoPlayer with adaptive track
    // selection. The tick loop is scheduled only while no REMOVE_ADS row is stored.
    override fun initPlayer(name: String, url: String) {
        counterTime = 0
        lastPos = 0

        isCount = false
        mediaTitle.text = name
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val loadControl = DefaultLoadControl()

        val player: SimpleExoPlayer =
            ExoPlayerFactory.newSimpleInstance(
                this,
                trackSelector,
                loadControl
            )
        playerView.player = player

        mHandler.removeCallbacks(mTaskRunnable)
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            mHandler.postDelayed(mTaskRunnable, DELAY)
        }

        // The second argument is the user-agent string that the data source sends with its
        // requests.
        val dataSourceFactory = DefaultDataSourceFactory(this, "ua")
        val source = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        player.addListener(listener)
        // The listener is already attached, so the state changes caused by prepare are seen.
        // Setting playWhenReady to true starts playback as soon as the player is ready.
        player.prepare(source)
        playerView.requestFocus()
        player.playWhenReady = true
        playerView.controllerShowTimeoutMs = AppConfig.VIDEO_SHOW_CONTROLLER_TIMEOUT
        this.cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    // The loading layout and the player are shown one at a time, never both.
    override fun showLoading(isShow: Boolean) {
        try{
            loadingLayout.visibility = if (isShow) View.VISIBLE else View.GONE
            playerView.visibility = if (!isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The listener is removed first, so the state change from stop() cannot trigger the
    // interstitial branch. Setting the player to null makes later player calls throw, and their
    // try blocks absorb that.
    override fun stopPlayer() {
        try {
            playerView.player.removeListener(listener)
            playerView.player.stop()
            playerView.player.release()
            playerView.player = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Sets the buttons directly instead of waiting for the listener, which then sets the same
    // state again.
    override fun pauseHandle(view: View) {
        try {
            playerView.player.playWhenReady = false
            showPlay(true)
        } catch (e: Exception) {
        }
    }

    override fun playHandle(view: View) {
        try {
            playerView.player.playWhenReady = true
            showPlay(false)
        } catch (e: Exception) {
        }
    }

    private fun showPlay(isShow: Boolean) {
        exoPlayMini.visibility = if (isShow) View.VISIBLE else View.GONE
        exoPauseMini.visibility = if (!isShow) View.VISIBLE else View.GONE
    }

    // Seeks 15 s back from the current position; playForwardHandle seeks 15 s forward.
    override fun playBackwardHandle(view: View) {
        try {
            playerView.player.seekTo(playerView.player.currentPosition - 15000)
        } catch (e: Exception) {
        }
    }

    override fun playForwardHandle(view: View) {
        try {
            playerView.player.seekTo(playerView.player.currentPosition + 15000)
        } catch (e: Exception) {
        }
    }

    // Does nothing unless AdsHelper.checkShowAds() is true. Only the banner view picked by
    // IS_USING_BANNER_ADMOB is toggled, together with the close button. Both become visible only
    // if isShow and IS_SHOW_BANNER are true; otherwise they become INVISIBLE and keep their layout
    // space.
    override fun showAds(isShow: Boolean) {
        if (AdsHelper.checkShowAds()) {
            if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_USING_BANNER_ADMOB))
                this.bannerAds.visibility =
                    if (isShow && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_SHOW_BANNER)) View.VISIBLE else View.INVISIBLE
            else
                this.applovinBanner.visibility =
                    if (isShow && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_SHOW_BANNER)) View.VISIBLE else View.INVISIBLE
            this.bannerClose.visibility =
                if (isShow && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_SHOW_BANNER)) View.VISIBLE else View.INVISIBLE
        }
    }

    fun hideAdsEvent(v: View) {
        showAds(false)
    }

    // Passes true to the base activity's setAfterShowAds after any interstitial or video ad is
    // requested.
    override fun setIsAfterShowAds() {
        isAfterShowAds = true
    }

    // The popup texts are filled before it appears. The animation is posted so popupSubs has its
    // measured height; moving from that height to 0 slides it up, and fillAfter keeps it there.
    override fun slidePopupSubsUp() {
        setTypePopup()

        popupSubs.post(object : Runnable {
            override fun run() {
                val animate: TranslateAnimation = TranslateAnimation(
                    0f,
                    0f,
                    popupSubs.height.toFloat(),
                    0f
                )
                animate.duration = 500
                animate.fillAfter = true
                popupSubs.startAnimation(animate)
            }
        })
    }

    // Reverse of slidePopupSubsUp: stops the countdown, slides from 0 down by the popup's height,
    // then hides the popup so that it takes no more taps.
    override fun slidePopupSubsDown() {
        countdownTimer?.cancel()
        popupSubs.post(object : Runnable {
            override fun run() {
                val animate: TranslateAnimation = TranslateAnimation(
                    0f,
                    0f,
                    0f,
                    popupSubs.height.toFloat()
                )
                animate.duration = 500
                animate.fillAfter = true
                animate.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        popupSubs.clearAnimation()
                        popupSubs.visibility = View.INVISIBLE
                    }
                })
                popupSubs.startAnimation(animate)
            }
        })
    }

    override fun backEvent(view: View) {
        finish()
    }

    override fun viewAdsEvent(view: View) {
        presenter.viewAdsEvent()
    }

    override fun subEvent(view: View) {
        presenter.subEvent()
    }

    // Hands the base activity's billingClient to the presenter through PlayView.
    override val iap: BillingClient
        get() = billingClient

    // Subscription controls show only when IAP is enabled. A missing WAITING_TIME row gives a
    // waiting time of 0.
    override fun setTypePopup() {

        if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ENABLE_IAP)) {
            layoutSubs.visibility = View.VISIBLE
            btnSubsDesc.visibility = View.VISIBLE
            orTextOfCount.visibility = View.VISIBLE
        }

        val countDownTime: Long = ModelUtil.configModel.findOne(
            "key",
            AppConstant.CONFIG_WAITING_TIME
        )?.value?.toLong()
            ?: 0

        // A missing row makes the JSON text "null", which parses to null. Reading its fields then
        // throws NullPointerException, and the catches below insert "null" and "0".
        val subDetail = GsonUtil.gson.fromJson(
            ModelUtil.configModel.findOne(
                "key",
                AppConstant.CONFIG_SUBSCRIPTION_DETAIL
            )?.value.toString(), SkuDetails::class.java
        )

        // The [num], [time], [price] and [free_days] placeholders are replaced inside the current
        // view text. After the first call they are gone, so later calls keep the values written
        // the first time.
        btnViewVideoAds.text = btnViewVideoAds.text.toString().replace(
            "[num]",
            ModelUtil.configModel.findOne(
                "key",
                AppConstant.CONFIG_NUM_FREE_CHAPTERS
            )?.value.toString()
        )
        countDownDesc.text = countDownDesc.text.toString().replace(
            "[num]",
            ModelUtil.configModel.findOne(
                "key",
                AppConstant.CONFIG_NUM_FREE_CHAPTERS
            )?.value.toString()
        )
        countDownDesc.text =
            countDownDesc.text.toString().replace("[time]", getTime(countDownTime))

        btnSubsDesc.text = btnSubsDesc.text.toString().replace(
            "[price]", try {
                subDetail.price
            } catch (e: NullPointerException) {
                "null"
            }
        )

        btnSubsDesc.text = btnSubsDesc.text.toString().replace(
            "[free_days]", try {
                getFreeDays(subDetail.freeTrialPeriod)
            } catch (e: NullPointerException) {
                "0"
            }
        )


        // Both free options are shown first. Type 1 then hides the countdown, type 3 hides the
        // video-ad option, and 0, 2, any other value or a missing row keep both.
        btnViewVideoAds.visibility = View.VISIBLE
        orText.visibility = View.VISIBLE
        when (ModelUtil.configModel.findOne(
            "key",
            AppConstant.CONFIG_SUBS_FREE_TYPE
        )?.value?.toInt()) {
            0 -> {

            }
            1 -> {
                countdownLayout.visibility = View.GONE
                orTextOfCount.visibility = View.GONE
            }
            2 -> {

            }
            3 -> {
                btnViewVideoAds.visibility = View.GONE
                orText.visibility = View.GONE
            }
            else -> {

            }
        }

        // The countdown runs only when type 1 has not hidden it.
        if (countdownLayout.visibility == View.VISIBLE) {
            startCountdown()
        }
    }

    // WAITING_TIME and END_COUNTDOWN rows must exist with numeric values, or the !! or the
    // parse throws. A negative end time means no wait is running, so one starts now and is
    // persisted so it survives a restart. Example: a 600000 ms wait reopened 4 minutes later runs
    // for 360000 ms.
    override fun startCountdown() {
        val countDownTime: Long =
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_WAITING_TIME)!!.value!!.toLong()
        var countDownEndTime: Long =
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_END_COUNTDOWN)!!.value!!.toLong()

        if (countDownEndTime < 0) {
            countDownEndTime = System.currentTimeMillis() + countDownTime
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_END_COUNTDOWN, countDownEndTime.toString()))
        }

        // Shows the full waiting time until the first tick replaces it with the time actually
        // left.
        countdownText.text = getTime(countDownTime)

        countdownTimer =
            object : CountDownTimer(countDownEndTime - System.currentTimeMillis(), 1000) {
                // Resets the same config as a successful purchase, then hides the popup and
                // rechecks the count.
                override fun onFinish() {
                    countdownText.text = getTime(0)
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
                    ModelUtil.configModel.save(
                        Config(
                            AppConstant.CONFIG_END_COUNTDOWN,
                            "-1"
                        )
                    )
                    slidePopupSubsDown()
                    presenter.checkCount(true)
                }

                override fun onTick(time: Long) {
                    countdownText.text = getTime(time)
                }
            }.start()
    }

    // Formats minutes and seconds, with the seconds padded to two digits and the minutes not
    // padded. Example: 125000 ms is 125 s, which gives "2:05"; 600000 gives "10:00".
    fun getTime(interval: Long): String {
        return (interval / 1000 / 60).toString() + ":" + if (interval / 1000 % 60 == 0L) "00" else (interval / 1000 % 60).toString().padStart(2, '0')
    }

    // Reads a period such as "P3D": it drops the first character, takes the character before the
    // unit letter as the count, and converts to days. "P3D" gives "3", "P1W" gives "7" and "P1M"
    // gives "30". A string too short to index throws and yields "0".
    private fun getFreeDays(data: String): String {
        var result: String
        try {
            result = data.substring(1)
            when (result[1]) {
                'D' -> result = result[0].toString()
                'W' -> result = (result[0].toString().toInt() * 7).toString()
                'M' -> result = (result[0].toString().toInt() * 30).toString()
            }
        } catch (e: Exception) {
            result = "0"
        }

        return result
    }

    // The close button is parked off-screen until an ad is displayed. It is then placed at the
    // top-right corner of a banner centred along the bottom edge. Example: on a 1920x1080 screen
    // with a 640x100 banner and 15 dp = 45 px, x = 960 + 320 − 45 = 1235 and y = 1080 − 100 − 45 −
    // 84 = 851.
    private fun initApplovinBanner() {
        bannerClose.x = -100f
        bannerClose.y = -100f
        applovinBanner.loadNextAd()
        applovinBanner.setAdLoadListener(object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {

            }

            override fun failedToReceiveAd(errorCode: Int) {

            }
        })
        applovinBanner.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val disp: Display = windowManager.defaultDisplay

                val screenSize = Point()

                // getRealSize includes the system bars; older releases only offer getSize, which
                // excludes them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    disp.getRealSize(screenSize)
                } else
                    disp.getSize(screenSize)

                val screenWidth = Math.max(screenSize.x, screenSize.y)

                val height = Math.min(screenSize.x, screenSize.y)

                bannerClose.x = (screenWidth * 1f / 2 + applovinBanner.width / 2) - SizeUtil.dpToPx(15)
                bannerClose.y = (height * 1f - applovinBanner.height) - SizeUtil.dpToPx(15) - SizeUtil.dpToPx(
                    28
                )
            }

            override fun adHidden(ad: AppLovinAd?) {

            }
        })
    }

    // Same close-button placement as the AppLovin banner, done once the AdMob ad loads. The button
    // is not parked off-screen beforehand.
    private fun initAdmobBanner() {
        bannerAds.loadAd(AdsHelper.adRequest)
        bannerAds.adListener = object : AdListener() {
            override fun onAdLoaded() {
                val windowManager = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val disp: Display = windowManager.defaultDisplay

                val screenSize = Point()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    disp.getRealSize(screenSize)
                } else
                    disp.getSize(screenSize)

                val screenWidth = Math.max(screenSize.x, screenSize.y)

                val height = Math.min(screenSize.x, screenSize.y)

                bannerClose.x = (screenWidth * 1f / 2 + bannerAds.width / 2) - SizeUtil.dpToPx(15)
                bannerClose.y = (height * 1f - bannerAds.height) - SizeUtil.dpToPx(15) - SizeUtil.dpToPx(
                    28
                )

            }
        }
    }
}
