/*
 * Runs the summary screen for one series: it loads the stored anime record, its collections and
 * their videos through the interactor, and refreshes them from the network. attach(view,
 * interactor, seriesId) must run first because it loads anime, which nearly every other method
 * reads. init then takes one of two paths: with cached collections it shows them at once and
 * refreshes in the background; with none, initData fetches collections and then videos before
 * showing anything. The fields anime, videos, collections and sort are shared by all methods, and
 * every network subscription goes into requests so that detach can drop them.
 */
package com.valdelix.animevenger.ui.view.summary.presenter

import android.widget.ImageView

import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.view.summary.interactor.SummaryInteractor
import com.valdelix.animevenger.ui.view.summary.view.SummaryView
import com.valdelix.animevenger.util.LoginUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

class SummaryPresenterImpl : SummaryPresenter {

    override lateinit var view: SummaryView
    override lateinit var interactor: SummaryInteractor


    /**
     * These three read straight from anime, so they throw if called before the seriesId attach or
     * if the stored field is null.
     */
    override val seriesId: String
        get() = anime.seriesId!!

    override val collectionId: String
        get() = anime.currentCollection!!

    override val videoId: String
        get() = anime.currentVideo!!

    private lateinit var anime: Anime
    private lateinit var videos: List<Video>
    private lateinit var collections: List<Collection>
    /**
     * Used for every getVideos query and flipped by changeOrderVideo.
     */
    private var sort: Sort = Sort.ASCENDING
    // The requests in flight; detach disposes them, so that none calls back into a destroyed view.
    private val requests = CompositeDisposable()
    /**
     * Set inside initData's flatMap and read afterwards by its main-thread subscriber, so both
     * steps use the same collection.
     */
    private var firstCollectionId = ""

    /**
     * Marks the series as visited by stamping enterTime and isHistory, then saves the record.
     */
    override fun attach(view: SummaryView, interactor: SummaryInteractor, seriesId: String) {
        this.attach(view, interactor)

        anime = interactor.getAnime(seriesId)
        anime.enterTime = System.currentTimeMillis()
        anime.isHistory = true

        interactor.saveAnime(anime)
    }

    /**
     * Only stores the collaborators; used alone, anime stays uninitialized and any later access
     * throws UninitializedPropertyAccessException.
     */
    override fun attach(view: SummaryView, interactor: SummaryInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun detach() {
        // clear, unlike dispose, leaves the composite usable, so requests added after a later
        // attach still run.
        requests.clear()
    }

    override fun init() {
        collections = interactor.getCollections(anime.seriesId!!)
        if (collections.isNotEmpty()) {
            // Defaults to the first collection when none is remembered, and saves it before
            // initView needs it.
            if (anime.currentCollection.isNullOrEmpty()) {
                anime.currentCollection = collections[0].collectionId
                interactor.saveAnime(anime)
            }

            initView()

            updateCollection()
            updateVideo()
        } else {
            initData()
        }

    }

    override fun onResume() {
        // Replaces anime with a fresh copy from the store, so later saves start from what is
        // stored now.
        anime = interactor.getAnime(anime.seriesId!!)
    }

    fun initView() {
        // Requires anime.currentCollection to be set; it queries videos in the current sort before
        // filling the spinner and list.
        videos = interactor.getVideos(anime.currentCollection!!, sort)

        view.showView(true)

        view.initView(anime)
        view.initSpinnerCollection(anime.currentCollection, collections)
        view.initListVideo(anime.seriesId!!, videos)
    }

    override fun initData() {
        view.showLoading(true)
        // The collection request is chained to the video request, so the list is shown only after
        // both are saved. Error responses are turned into exceptions to end the chain.
        requests.add(interactor.requestCollection(anime.seriesId!!)
                .flatMap {
                    if (!it.error!!) {
                        interactor.saveCollections(it)
                        collections = interactor.getCollections(anime.seriesId!!)
                        return@flatMap if (collections.size > 0) {
                            anime.currentCollection = collections[0].collectionId
                            interactor.saveAnime(anime)
                            firstCollectionId = collections[0].collectionId!!
                            interactor.requestVideo(firstCollectionId)
                        } else {
                            // With no collections, an empty successful response keeps the
                            // flatMap's return type and still reaches the subscriber.
                            fakeResponse()
                        }
                    } else {
                        if (it.code == "bad_session") {
                            LoginUtil.getAuthenticationWithLogin(view.activity, view.androidId, view.loadingLayout, object : OnFinishCallback {
                                override fun onSuccess() {
                                    // After a successful login the whole fetch restarts from the
                                    // collection request.
                                    initData()
                                }

                                override fun onFail() {
                                    view.onError()
                                }
                            })
                            // The error consumer skips this message, because the login flow now
                            // owns the loading layout and the error display.
                            throw Exception("bad_session")
                        }
                    }
                    // Any other error response ends up here and is reported by the error consumer.
                    throw Exception("error")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it.error!!) {
                        interactor.saveVideos(it)
                        // onResume may have reloaded anime from the store before the io thread
                        // saved its collection.
                        anime.currentCollection = firstCollectionId
                        videos = interactor.getVideos(firstCollectionId, sort)
                        // currentVideo is set only when at least one video exists.
                        if (videos.isNotEmpty()) {
                            anime.currentVideo = videos[0].mediaId
                            interactor.saveAnime(anime)
                        }
                        initView()
                    } else {
                        view.onError()
                    }

                    view.showLoading(false)
                }, {
                    if (it.message != "bad_session") {
                        view.showLoading(false)
                        view.onError()
                    }
                }) {

                })
    }

    /**
     * Always returns a non-null Observable that emits a single response with error false and an
     * empty data list.
     */
    fun fakeResponse(): Observable<BaseResponse<List<Video>>>? {
        val result = BaseResponse<List<Video>>()
        result.data = ArrayList()
        result.error = false
        return Observable.just(result)
    }

    override fun changeCollection(collectionId: String) {
        anime.currentCollection = collectionId
        // The old video id belongs to the previous collection, so it is cleared before any new one
        // is picked.
        anime.currentVideo = null
        interactor.saveAnime(anime)

        videos = interactor.getVideos(collectionId, sort)
        if (videos.isEmpty()) {
            view.showLoading(true)
            // Cached videos are used when present; otherwise they are fetched.
            requests.add(interactor.requestVideo(collectionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (!it.error!!) {
                            interactor.saveVideos(it)
                            videos = interactor.getVideos(collectionId, sort)
                            if (videos.isNotEmpty()) {
                                anime.currentVideo = videos[0].mediaId
                                interactor.saveAnime(anime)
                            }
                        } else {
                            if (it.code == "bad_session") {
                                LoginUtil.getAuthenticationWithLogin(view.activity, view.androidId, view.loadingLayout, object : OnFinishCallback {
                                    override fun onSuccess() {
                                        // After login the switch is retried in full, including the
                                        // cache check.
                                        changeCollection(collectionId)
                                    }

                                    override fun onFail() {
                                        view.onError()
                                    }
                                })
                            }
                        }

                    }, {
                        view.showLoading(false)
                        view.onError()

                    }) {
                        // The completion handler runs only after a normal completion, not on
                        // error, so it also reloads the list after a bad_session response with
                        // whatever videos holds.
                        view.showLoading(false)
                        view.reloadListVideo(videos)
                    })
        } else {
            // Refreshes the collection in the background while the cached list is shown.
            updateVideo()

            if (videos.isNotEmpty()) {
                anime.currentVideo = videos[0].mediaId
                interactor.saveAnime(anime)
            }

            view.reloadListVideo(videos)
        }
    }

    override fun changeOrderVideo(imgView: ImageView) {
        // The icon shows the order being switched to; for example, from ascending it shows the
        // descending icon.
        imgView.setImageResource(if (sort == Sort.ASCENDING) R.drawable.ic_order_desc else R.drawable.ic_order_asc)
        sort = if (sort == Sort.ASCENDING) Sort.DESCENDING else Sort.ASCENDING

        // Sorts in memory without a new query. mediaId is parsed as an Int, so "10" follows "9"; a
        // non-numeric id throws NumberFormatException.
        if (sort == Sort.ASCENDING) videos = videos.sortedBy { it.mediaId!!.toInt() }
        else videos = videos.sortedByDescending { it.mediaId!!.toInt() }
        view.reloadListVideo(videos)
    }

    override fun bookmark(isBookmark: Boolean) {
        // The timestamp is updated on both bookmarking and unbookmarking.
        anime.isBookmark = isBookmark
        anime.bookmarkTime = System.currentTimeMillis()
        interactor.saveAnime(anime)
    }

    override fun updateCollection() {
        // A background refresh whose errors are ignored; the spinner is rebuilt with the fresh
        // list and keeps the current selection.
        requests.add(interactor.requestCollection(anime.seriesId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (!response.error!!) {
                        interactor.saveCollections(response)

                        view.initSpinnerCollection(anime.currentCollection, interactor.getCollections(anime.seriesId!!))
                    }
                }, {

                }) {

                })
    }

    override fun updateVideo() {
        // The id is captured before the request so that the result can be checked against the
        // collection shown when it arrives.
        val collectionId = anime.currentCollection!!
        requests.add(interactor.requestVideo(collectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it.error!!) {
                        interactor.saveVideos(it)

                        // Reloads only if the user stayed on this collection and the server sent
                        // more videos than are listed; for example, 12 fetched against 10 shown
                        // triggers a reload, while 10 against 10 does not.
                        if (collectionId == anime.currentCollection && it.data!!.size > videos.size) {
                            videos = interactor.getVideos(anime.currentCollection!!, sort)
                            view.reloadListVideo(videos)
                            view.showVideo(true)
                        }
                    }
                }, {

                }) {

                })
    }
}
