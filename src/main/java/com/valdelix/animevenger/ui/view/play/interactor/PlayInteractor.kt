/*
 * Sets out the play screen's data access: a remote media request returned as an RxJava Observable,
 * plus synchronous local lookups of a collection's videos and a series' anime, and saving an
 * anime.
 */
package com.valdelix.animevenger.ui.view.play.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.Media
import com.valdelix.animevenger.ui.base.BaseInteractor

import io.reactivex.Observable

interface PlayInteractor : BaseInteractor{
    fun getMedia(mediaId: String,langCode:String): Observable<BaseResponse<Media>>
    fun getVideos(collectionId: String): List<Video>
    fun getAnime(seriesId: String): Anime
    fun saveAnime(anime:Anime)
}
