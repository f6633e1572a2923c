/*
 * Implements MainInteractor using the local stores reached through ModelUtil and the remote API in
 * RequestAPI. Most methods read the current-language Config record and dereference its value with
 * !!, so that value must be saved through saveCurrentLanguage first. The request methods return
 * Observables built from AppConfig constants. Callers pass the received responses back into
 * getLanguages, getCategories or getAnimes, which store the data only when the error flag is
 * false.
 */
package com.valdelix.animevenger.ui.view.main.interactor

import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.ResponseCategory
import com.valdelix.animevenger.entity.retrofit.ResponseLanguage
import com.valdelix.animevenger.util.ModelUtil

import io.reactivex.Observable
import io.realm.RealmList

class MainInteractorImpl : MainInteractor {

    override fun getCurrentLanguage(): Config? {
        return ModelUtil.configModel.findOne(Config::key.name, AppConstant.CONFIG_CURRENT_LANGUAGE)
    }

    override fun saveCurrentLanguage(language: String) {
        ModelUtil.configModel.save(Config(AppConstant.CONFIG_CURRENT_LANGUAGE, language))
    }

    override fun getLanguages(response: BaseResponse<ResponseLanguage>) {
        // The error flag must be non-null. When it is true, nothing is saved and no exception is
        // thrown.
        if (!response.error!!) {
            ModelUtil.languageModel.save(response.data!!.locales)
        }
    }

    override fun getCategories(response: BaseResponse<ResponseCategory>) {
        if (!response.error!!) {
            // Each genre and season is stamped with the current locale before saving. The
            // locale-filtered reads in getCategories() and isFirstTimeStartApp depend on this.
            response.data!!.genre.forEach { it.locale = getCurrentLanguage()!!.value!! }
            response.data!!.season.forEach { it.locale = getCurrentLanguage()!!.value!! }
            ModelUtil.categoryModel.save(response.data!!.genre)
            ModelUtil.seasonModel.save(response.data!!.season)
        }
    }

    override fun getCategories(): List<Category> {
        val categories = ModelUtil.categoryModel.getAllByLocale(getCurrentLanguage()!!.value!!).toMutableList().apply {
            // Each tag gets a "tag:" prefix, which getAnimes strips again from the category string
            // it receives.
            forEach { it.tag = "tag:${it.tag}" }
        }

        return categories.apply {
            // A fixed Featured entry with tag "popular" is always first, so the result is never
            // empty. For example, two stored genres yield three entries.
            add(0, Category("popular", "Featured"))
        }
    }

    override fun getAnimes(category: String, response: BaseResponse<List<Anime>>) {
        Companion.getAnimes(category, response)
    }

    override fun isFirstTimeStartApp(): Boolean {
        // Returns true when no category has been stored for the current locale, for example before
        // any category response for that language has been saved.
        return ModelUtil.categoryModel.getAllByLocale(getCurrentLanguage()!!.value!!).count() == 0
    }

    override fun getCategoryRequest(): Observable<BaseResponse<ResponseCategory>> {
        // Besides the current language, a stored session-id record and an initialised requestAPI
        // are required. If any of them is missing, !! throws before a request is built.
        return RequestAPI.requestAPI!!.getCategories(
                AppConfig.MEDIA_TYPE,
                ModelUtil.configModel.findOne(Config::key.name, AppConstant.CONFIG_SESSION_ID)!!.value!!,
                getCurrentLanguage()!!.value!!,
                AppConfig.VERSION)
    }

    override fun getLanguageRequest(deviceId: String): Observable<BaseResponse<ResponseLanguage>> {
        return RequestAPI.requestAPI!!.getLanguages(AppConfig.TOKEN, deviceId, AppConfig.DEVICE_TYPE,
                getCurrentLanguage()!!.value!!,
                AppConfig.VERSION)

    }

    companion object {

        /**
         * Lives in the companion so it can run without an instance. The instance method only
         * forwards here.
         */
        fun getAnimes(category: String, response: BaseResponse<List<Anime>>) {
            if (!response.error!!) {
                // For example, "tag:Action" becomes "Action", while "popular" stays unchanged.
                val tag = category.replace("tag:", "")
                response.data!!.forEach {
                    // An already stored anime with the same seriesId supplies its genres,
                    // collection, video, bookmark and history state. This keeps them from being
                    // lost when the fresh item is saved.
                    val oldAnime = ModelUtil.animeModel.findOne(Anime::seriesId.name, it.seriesId)
                    it.forHome = true
                    it.createdDate = System.currentTimeMillis()
                    it.locale = ModelUtil.configModel.findOne(Config::key.name, AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value
                    // Guarantees a list for the insert below. If an older record exists, its
                    // genres replace this list.
                    if (it.genres == null) it.genres = RealmList()
                    if (oldAnime != null) {
                        it.genres = oldAnime.genres
                        it.currentCollection = oldAnime.currentCollection
                        it.currentVideo = oldAnime.currentVideo

                        it.isBookmark = oldAnime.isBookmark
                        it.isHistory = oldAnime.isHistory
                        it.bookmarkTime = oldAnime.bookmarkTime
                        it.enterTime = oldAnime.enterTime
                    }

                    // Prepend the requested category as a genre unless it is already listed
                    val oldTag = it.genres!!.indexOfFirst {
                        // The match ignores case and surrounding spaces, so " action " matches
                        // "Action". Here, it refers to a RealmString.
                        it.value.toString().trim().toLowerCase() == tag.trim().toLowerCase()
                    }

                    if (oldTag == -1) {
                        // Index 0 places the requested category ahead of the anime's other genres.
                        it.genres!!.add(0, RealmString(tag))
                    }

                }

                // The whole list is saved once, after every item has been merged.
                ModelUtil.animeModel.save(response.data!!)
            }
        }
    }
}
