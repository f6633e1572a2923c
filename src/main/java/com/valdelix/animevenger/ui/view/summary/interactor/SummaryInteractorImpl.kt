/*
 * Implements SummaryInteractor on top of the ModelUtil stores and RequestAPI. Fetched collections
 * and videos have their locale set to the current-language config value before saving. Reads pass
 * that same value to the store queries. Each remote request reads the session-id config entry when
 * it is called. Every config lookup forces its entry non-null with !!, so a missing entry throws
 * instead of returning empty results.
 */
package com.valdelix.animevenger.ui.view.summary.interactor

import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.util.ModelUtil

import io.reactivex.Observable
import io.realm.Sort

class SummaryInteractorImpl : SummaryInteractor {
    /**
     * Throws NullPointerException when no anime with this seriesId is stored.
     */
    override fun getAnime(seriesId: String): Anime {
        return ModelUtil.animeModel.findOne("seriesId", seriesId)!!
    }

    override fun saveCollections(response: BaseResponse<List<Collection>>) {
        // A null error flag throws. When error is true, the response is dropped without saving
        // anything.
        if (!response.error!!) {
            for (collection in response.data!!) {
                // The language entry is looked up again for each item. An empty data list still
                // reaches save as an empty list.
                collection.locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
            }
            ModelUtil.collectionModel.save(response.data!!)
        }
    }

    override fun saveVideos(response: BaseResponse<List<Video>>) {
        if (!response.error!!){
            for (video in response.data!!) {
                // Same tagging as saveCollections, so stored videos carry the language that was
                // active when they were fetched.
                video.locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
            }
            ModelUtil.videoModel.save(response.data!!)
        }
    }

    override fun getCollections(seriesId: String): List<Collection> {
        return ModelUtil.collectionModel.getAllBySeries(seriesId, ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!)
    }

    override fun getVideos(collectionId: String, sort: Sort): List<Video> {
        return ModelUtil.videoModel.getAllByCollection(collectionId, ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!, sort)
    }

    override fun requestCollection(seriesId: String): Observable<BaseResponse<List<Collection>>> {
        // The session id is read from the config store on each call, so a missing session entry
        // throws before any request is built.
        return RequestAPI.requestAPI!!.getCollection(AppConfig.FIELDS_COLLECTION,seriesId, AppConfig.LIMIT_COLLECTION,0, AppConfig.DEFAULT_SORT, AppConfig.MEDIA_TYPE,ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!, AppConfig.VERSION)
    }

    override fun requestVideo(collectionId: String): Observable<BaseResponse<List<Video>>> {
        return RequestAPI.requestAPI!!.getVideos(AppConfig.FIELDS_VIDEOS,collectionId,1, AppConfig.LIMIT_VIDEO,0, AppConfig.DEFAULT_SORT, ModelUtil.configModel.findOne("key", AppConstant.CONFIG_SESSION_ID)!!.value!!, AppConfig.VERSION)
    }

    override fun saveAnime(anime: Anime) {
        // The locale is set only when none is present, so an anime already tagged keeps its
        // language. Unlike the other saves, a null config value is allowed through here.
        if (anime.locale == null) anime.locale = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value
        ModelUtil.animeModel.save(anime)
    }

}
