/*
 * Drives the play screen. attach resolves the anime, its video list and the starting index, then
 * init runs checkCount, which either raises the subscription popup or, after an optional
 * interstitial ad, loads the current stream. getMedia fetches that stream on an IO thread,
 * increments a stored chapter counter on success and retries after re-login on a bad session. Next
 * and previous move videoIndex, persist the current video and rerun the check, while the ad and
 * subscription events reset the counter or start billing. The counter and the gating values live
 * in the config store reached through ModelUtil.
 */
package com.valdelix.animevenger.ui.view.play.presenter

import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.callback.OnNoAdsCallback
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.view.play.interactor.PlayInteractor
import com.valdelix.animevenger.ui.view.play.view.PlayView
import com.valdelix.animevenger.util.DialogUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PlayPresenterImpl : PlayPresenter {
    override lateinit var view: PlayView
    override lateinit var interactor: PlayInteractor
    lateinit var anime: Anime
    lateinit var videos: List<Video>
    /**
     * Position in videos of the playing item; attach never leaves it at -1.
     */
    var videoIndex = -1
    var langCode = ""
    // The requests in flight; detach disposes them, so that none calls back into a destroyed view.
    private val requests = CompositeDisposable()

    override fun attach(view: PlayView, interactor: PlayInteractor) {
        this.view = view
        this.interactor = interactor
    }

    /**
     * Must run before init, since checkCount and getMedia read the lateinit videos and anime.
     */
    override fun attach(
        view: PlayView, interactor: PlayInteractor,
        seriesId: String, collectionId: String, mediaId: String, langCode: String
    ) {
        attach(view, interactor)
        this.langCode = langCode
        // The requested mediaId is stored as the current video even if the collection turns out
        // not to contain it.
        anime = interactor.getAnime(seriesId).also { it.currentVideo = mediaId }
        interactor.saveAnime(anime) // save current video
        videos = interactor.getVideos(collectionId)
        // The loop does not break, so if several videos share the mediaId, the last match wins.
        for ((i, video) in videos.withIndex()) {
            if (video.mediaId == mediaId) {
                videoIndex = i
            }
        }
        // An unknown mediaId falls back to the first video; with an empty list, getMedia's bounds
        // check then skips loading.
        videoIndex = if (videoIndex == -1) 0 else videoIndex
    }

    override fun init() {
        checkCount()
    }

    override fun detach() {
        // clear rather than dispose keeps the container usable, so later getMedia calls can still
        // add requests.
        requests.clear()
    }

    override fun checkCount(isAfterLimit: Boolean) {
        // All three keys must exist and hold numbers, otherwise this throws.
        val count = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_COUNT_CHAPTERS)!!.value!!.toInt()
        val freeChapNum = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_NUM_FREE_CHAPTERS)!!.value!!.toInt()
        val endCountdownMillis = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_END_COUNTDOWN)!!.value!!.toLong()

        // The popup needs all four: count at or above the free limit, no remove-ads entry, free
        // type not "4", and a countdown that is negative or still in the future. Example: count 3,
        // limit 3, countdown -1 gives the popup.
        if (count >= freeChapNum
            && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null
            && ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBS_FREE_TYPE)?.value != "4"
            && (endCountdownMillis < 0 || (endCountdownMillis > System.currentTimeMillis()))
        ) {
            view.slidePopupSubsUp()
        } else {
            // Clearing to -1 means a countdown that has already passed admits one more play; the
            // next check with the same count shows the popup.
            ModelUtil.configModel.save(Config(AppConstant.CONFIG_END_COUNTDOWN, "-1"))

            if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
                // After a rewarded video (isAfterLimit true) the interstitial is skipped, but
                // setIsAfterShowAds still runs.
                if (!isAfterLimit) AdsHelper.showInterstitialAds(view.activity, AppConstant.FULL_ADS_T1)
                view.setIsAfterShowAds()
            }

            view.initView()
            getMedia()
        }
    }

    override fun getMedia() {
        if (videoIndex in videos.indices) {
            view.showLoading(true)
            requests.add(interactor.getMedia(videos[videoIndex].mediaId!!, langCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ media ->
                    if (!media.error!!) {
                        // The counter is re-read from the store and incremented only on a
                        // non-error response, before the player starts.
                        ModelUtil.configModel.save(
                            Config(
                                AppConstant.CONFIG_COUNT_CHAPTERS,
                                (ModelUtil.configModel.findOne(
                                    "key",
                                    AppConstant.CONFIG_COUNT_CHAPTERS
                                )!!.value!!.toInt() + 1).toString()
                            )
                        )

                        // Only the first stream's URL is played.
                        view.initPlayer(videos[videoIndex].name!!, media.data!!.streamData.streams[0].url)
                    } else if (media.code == "bad_session") {
                        // After a successful re-login, getMedia runs again for the same
                        // videoIndex.
                        LoginUtil.getAuthenticationWithLogin(
                            view.activity, view.androidId, view.loadingLayout,
                            object : OnFinishCallback {
                                override fun onSuccess() {
                                    getMedia()
                                }

                                override fun onFail() {
                                    view.onError()
                                }
                            }
                        )
                    } else {
                        view.onError()
                    }
                }, { view.showLoading(false); view.onError() }, { view.showLoading(false) }))
        }
    }

    override fun nextVideoEvent() {
        // Pre-increment, then bounds check; at the last index (4 of 5), 5 is out of range, so the
        // warning shows and the index is restored to 4.
        if (++videoIndex !in videos.indices) {
            DialogUtil.showWarning(view.activity, view.activity.getString(R.string.warning_title),
                view.activity.getString(R.string.warning_message_last), null
            )
            videoIndex--
        } else {
            anime.currentVideo = videos[videoIndex].mediaId
            interactor.saveAnime(anime) // save current video
            view.stopPlayer()
            // Each step reruns the gate, so moving may bring up the popup or an ad instead of
            // playback.
            checkCount()
        }
    }

    override fun prevVideoEvent() {
        // Mirrors nextVideoEvent; stepping below index 0 warns and restores the index.
        if (--videoIndex !in videos.indices) {
            DialogUtil.showWarning(view.activity, view.activity.getString(R.string.warning_title),
                view.activity.getString(R.string.warning_message_first), null
            )
            videoIndex++
        } else {
            anime.currentVideo = videos[videoIndex].mediaId
            interactor.saveAnime(anime) // save current video
            view.stopPlayer()
            checkCount()
        }
    }

    override fun viewAdsEvent() {
        // If the video ad succeeds, the counter and countdown reset and playback resumes with no
        // interstitial. If no ad is available, an interstitial plays and the counter stays as it
        // is. onFail leaves the popup up.
        AdsHelper.showVideoAds(view.activity,
            object : OnFinishCallback {
                override fun onSuccess() {
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_COUNT_CHAPTERS, "0"))
                    ModelUtil.configModel.save(Config(AppConstant.CONFIG_END_COUNTDOWN, "-1"))
                    view.slidePopupSubsDown()
                    // Passing true skips the interstitial right after the rewarded video.
                    checkCount(true)
                }

                override fun onFail() {}
            },
            object : OnNoAdsCallback {
                override fun onNoAdsCallback() {
                    AdsHelper.showInterstitialAds(view.activity, AppConstant.FULL_ADS_T1)
                    view.slidePopupSubsDown()
                    view.initView()
                    getMedia()
                }
            }
        )
    }

    /**
     * The subscription SKU comes from config; any exception while building or launching the flow
     * is reported to the user with a toast.
     */
    override fun subEvent() {
        try {
            val flowParams = BillingFlowParams.newBuilder()
                .setSku(ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SUBSCRIPTION_ID)?.value)
                .setType(BillingClient.SkuType.SUBS)
                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION)
                .build()
            view.iap.launchBillingFlow(view.activity, flowParams)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(view.activity, view.activity.getString(R.string.purchase_failure), Toast.LENGTH_LONG)
                .show()
        }
    }
}
