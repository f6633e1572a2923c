/*
 * Drives an anime category list. After attach, init prepares the view and usually loads the first
 * page, and getMoreAnime loads each later page. Pages come either from locally stored default
 * anime or from the interactor; the interactor's pages are fetched on the io scheduler and
 * delivered on the main thread to view.addAnime. The shared offset counts the server items
 * received so far, and an expired session leads to a re-login followed by a retry.
 */
package com.valdelix.animevenger.ui.view.anime.presenter

import android.annotation.SuppressLint
import android.util.MalformedJsonException
import com.google.gson.JsonSyntaxException
import com.valdelix.animevenger.R
import com.valdelix.animevenger.callback.OnFinishCallback
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.view.anime.interactor.AnimeInteractor
import com.valdelix.animevenger.ui.view.anime.view.AnimeView
import com.valdelix.animevenger.util.DataUtil
import com.valdelix.animevenger.util.LoginUtil
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AnimePresenterImpl : AnimePresenter{
    override lateinit var view : AnimeView
    override lateinit var interactor: AnimeInteractor
    /**
     * Holds the server paging position; only successful network pages advance it, each by the
     * number of items it returned.
     */
    var offset = 0
    // The requests in flight; detach disposes them, so that none calls back into a destroyed view.
    private val requests = CompositeDisposable()

    /**
     * Must run before init, since init reads the lateinit view and interactor.
     */
    override fun attach(view: AnimeView, interactor: AnimeInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        view.initView()

        // The first page is skipped only when both the empty-data-first-time and first-time flags
        // are true.
        if(!(ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_EMPTY_DATA_FIRST_TIME) && ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_FIRST_TIME))){
            getMoreAnime(true)
        }
    }

    @SuppressLint("CheckResult")
    override fun getMoreAnime(isFirst: Boolean) {
        if(DataUtil.isShowDefaultData()){
            var tempList: MutableList<Anime> = arrayListOf()
            try{
                // Malformed stored JSON leaves the list empty, and addAnime still receives that
                // empty list; this path never changes offset.
                tempList = ModelUtil.animeModel.getDefaultAnime(view.getCategoryTag(), false, false).toMutableList()
            }catch (e: MalformedJsonException){
            }catch (e: JsonSyntaxException){
            }

            view.addAnime(tempList)
        }else{
            if(isFirst) view.mainView.showLoading(true, view.mainView.getString(R.string.LOADING))

            requests.add(interactor.getAnime(view.getCategoryTag(), offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if(!response.error!!){
                        // Offset moves by the server page size before any defaults are prepended.
                        // For example, 20 items plus 5 defaults shows 25 rows but sets offset to
                        // 20, so injected items never shift paging.
                        offset += response.data!!.size
                        val animeList = response.data!!.toMutableList()
                        if(isFirst){
                            if(ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_ADD_DEFAULT_MANGA_TO_TOP)){
                                var adminAnimeList = ModelUtil.animeModel.getDefaultAnime(view.getCategoryTag(), false, false)
                                // When the category has too few defaults, a random sample of all
                                // defaults is used instead, capped at their count: with a minimum
                                // of 5 and 12 defaults overall, 5 are taken; with only 3, all 3
                                // are taken.
                                if(adminAnimeList.size < ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_MIN_DEFAULT_SHOW)){
                                    val allDefaultAnime = ModelUtil.animeModel.getDefaultAnime("", true, false)
                                    adminAnimeList = allDefaultAnime.shuffled().subList(0, Math.min(allDefaultAnime.size, ModelUtil.configModel.getIntegerConfig(AppConstant.CONFIG_MIN_DEFAULT_SHOW))).toMutableList()
                                }
                                animeList.addAll(0, adminAnimeList)
                            }
                            view.mainView.showLoading(false)
                        }
                        view.addAnime(animeList)
                    }else{
                        // Offset was not advanced on this path, so the retry asks for the same
                        // page with the same isFirst.
                        if(response.code == "bad_session"){
                            // Session expired: log in again, then retry the request
                            LoginUtil.getAuthenticationWithLogin(view.mainView.activity, view.mainView.androidId,
                                view.mainView.loadingLayout, object: OnFinishCallback {
                                    override fun onSuccess() {
                                        getMoreAnime(isFirst)
                                    }

                                    override fun onFail() {
                                        if(isFirst){
                                            view.onError()
                                        }else{
                                            view.setError()
                                        }
                                    }
                                })
                        }else{
                            view.mainView.showLoading(false)
                            if(isFirst){
                                view.onError()
                            }else{
                                view.setError()
                            }
                        }
                    }
                }, {e ->
                    try{
                        view.mainView.showLoading(false)
                        if(isFirst){
                            view.onError()
                        }else{
                            view.setError()
                        }
                    }catch (e: Exception){
                    }
                }))
        }
    }

    /**
     * clear disposes the tracked requests but leaves the container usable, so later getMoreAnime
     * calls can still register new ones.
     */
    override fun detach() {
        requests.clear()
    }
}
