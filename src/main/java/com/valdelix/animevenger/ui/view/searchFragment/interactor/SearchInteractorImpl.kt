/*
 * Builds the series search request. It reads the API client and the stored session token, then
 * passes the keyword and offset along with fixed query settings from AppConfig.
 */
package com.valdelix.animevenger.ui.view.searchFragment.interactor

import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.Observable

class SearchInteractorImpl : SearchInteractor {
    override fun getAnime(keyword: String, offset: Int): Observable<BaseResponse<List<Anime>>> {
        val api = RequestAPI.requestAPI!!
        // The token comes from the config record keyed by CONFIG_SESSION_ID. The two !! throw
        // if that record or its value is absent.
        val token = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!

        return api.searchSeries(AppConfig.FIELDS_ANIME,
                AppConfig.CLASSES,
                keyword,
                AppConfig.LIMIT_ANIME_CATEGORY,
                offset,
                AppConfig.MEDIA_TYPE,
                token,
                AppConfig.VERSION)
    }
}
