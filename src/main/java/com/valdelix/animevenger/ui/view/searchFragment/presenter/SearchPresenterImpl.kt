/*
 * Drives the search list. searchEvent stores the keyword and loads the first page. getMoreAnimes
 * then pages through results: it fetches on an IO thread and delivers them on the main thread.
 * offset and keyword persist between calls, so each later page continues where the last response
 * ended.
 */
package com.valdelix.animevenger.ui.view.searchFragment.presenter

import android.annotation.SuppressLint
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.helper.AdsHelper
import com.valdelix.animevenger.ui.view.searchFragment.interactor.SearchInteractor
import com.valdelix.animevenger.ui.view.searchFragment.view.SearchView
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchPresenterImpl : SearchPresenter {

    override lateinit var view: SearchView
    override lateinit var interactor: SearchInteractor
    /**
     * Number of results received so far for the current keyword; it is sent as the next request's
     * start position.
     */
    var offset = 0
    var keyword = ""
    // The page request in flight; a new search drops it, so an older keyword's page can't join the
    // new list.
    private var request: Disposable? = null

    override fun attach(view: SearchView, interactor: SearchInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        // init view
        view.initView()

        // check show ads
        if (ModelUtil.configModel.findOne("key", AppConstant.CONFIG_REMOVE_ADS) == null) {
            // An interstitial is shown only while no CONFIG_REMOVE_ADS record is stored, and the
            // view is then told that ads were shown.
            AdsHelper.showInterstitialAds(view.parentActivity, AppConstant.FULL_ADS_T2)
            view.setIsAfterShowAds()
        }
    }

    @SuppressLint("CheckResult")
    override fun getMoreAnimes(isFirst: Boolean) {
        if (DataUtil.isShowDefaultData()) {
            // Local mode does a case-insensitive substring match on names, so the keyword "ONE"
            // matches "Someone". It does no paging and leaves offset unchanged.
            val list = ModelUtil.animeModel.getDefaultAnime("", true, false).filter { it.name!!.toLowerCase().indexOf(keyword.toLowerCase()) >= 0 }.toMutableList()

            view.initList(list)
            return
        }

        view.showLoading(isFirst)
        // A new search restarts at offset 0, while a later page keeps the current offset.
        if (isFirst) {
            offset = 0
            request?.dispose()
        }

        request = interactor.getAnime(keyword, offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    if (!response.error!!) {
                        // Example: a first page of 20 items makes offset 20, so the next
                        // getMoreAnimes(false) requests from 20.
                        offset += response.data!!.size
                        if (isFirst)
                            view.initList(response.data!!)
                        else
                            view.addAnime(response.data!!)
                        view.showLoading(false)
                    } else if (response.code == "bad_session") {
                        // An expired session triggers a fresh login. On success the search
                        // restarts from the first page, so the new results replace the list
                        // instead of extending it.
                        LoginUtil.getAuthenticationWithLogin(view.parentActivity, view.parentActivity.androidId, view.parentActivity.loadingLayout, object : OnFinishCallback {
                            override fun onSuccess() {
                                getMoreAnimes(true)
                            }

                            override fun onFail() {
                                view.onError()
                            }
                        })
                    } else {
                        view.onError()
                        view.showLoading(false)
                    }

                }, Consumer {
                    // A stream failure on the first page reports through onError, while a failure
                    // on a later page uses setError.
                    if (isFirst)
                        view.onError()
                    else
                        view.setError()
                    view.showLoading(false)
                })
    }

    override fun searchEvent(keyword: String) {
        this.keyword = keyword
        // call get list anime
        getMoreAnimes(true)
    }

    override fun detach() {

    }
}
