/*
 * Fetches a page of anime from the series endpoint, using fixed AppConfig settings plus the
 * session id and language stored in configuration.
 */
package com.valdelix.animevenger.ui.view.anime.interactor

import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.util.ModelUtil
import io.reactivex.Observable

class AnimeInteractorImpl : AnimeInteractor{
    override fun getAnime(tag: String, offset: Int): Observable<BaseResponse<List<Anime>>> {
        // Both config lookups use !!, so a missing row or value throws as soon as getAnime is
        // called, before any Observable exists, rather than reaching the subscriber's error
        // handler.
        return RequestAPI.requestAPI!!.getSeries(AppConfig.FIELDS_ANIME, tag, AppConfig.LIMIT_ANIME_CATEGORY, offset, AppConfig.MEDIA_TYPE, ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!, ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!, AppConfig.VERSION)
    }
}
