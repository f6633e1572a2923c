/*
 * Fills the play contract from two sources. getMedia builds a remote request from the shared API
 * client, the stored session id and a version constant, while the other methods read and write the
 * local model store directly. The lookup methods throw a NullPointerException when a required API
 * client, config entry, config value or anime is absent, rather than returning an empty result.
 */
package com.valdelix.animevenger.ui.view.play.interactor

import com.valdelix.animevenger.api.RequestAPI
import com.valdelix.animevenger.config.AppConfig
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.Media
import com.valdelix.animevenger.util.ModelUtil

import io.reactivex.Observable
import io.realm.Sort

class PlayInteractorImpl : PlayInteractor{

    override fun getMedia(mediaId: String, langCode:String): Observable<BaseResponse<Media>> {
        val api = RequestAPI.requestAPI!!
        return api.getMedia(AppConfig.FIELDS_MEDIA
                ,mediaId,ModelUtil.configModel.findOne("key",AppConstant.CONFIG_SESSION_ID)!!.value!!,langCode,AppConfig.VERSION)
    }

    override fun getVideos(collectionId: String): List<Video> {
        // Videos are filtered by the stored current-language setting and sorted ascending.
        return ModelUtil.videoModel.getAllByCollection(collectionId,ModelUtil.configModel.findOne("key",AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!, Sort.ASCENDING)
    }

    override fun getAnime(seriesId: String): Anime {
        return ModelUtil.animeModel.findOne("seriesId",seriesId)!!
    }

    override fun saveAnime(anime: Anime) {
        ModelUtil.animeModel.save(anime)
    }
}
