/*
 * Declares the data operations the summary screen needs. It reads a stored anime and saves it,
 * saves fetched collections and videos, reads them back, and fetches collections and videos
 * remotely as Observables of BaseResponse.
 */
package com.valdelix.animevenger.ui.view.summary.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.base.BaseInteractor

import io.reactivex.Observable
import io.realm.Sort

interface SummaryInteractor : BaseInteractor {

    fun getAnime(seriesId:String):Anime

    fun saveAnime(anime: Anime)

    fun saveCollections(response:BaseResponse<List<Collection>>)

    fun saveVideos(response: BaseResponse<List<Video>>)

    fun getCollections(seriesId: String):List<Collection>

    /**
     * The caller chooses the Realm Sort direction for the returned videos.
     */
    fun getVideos(collectionId:String,sort:Sort):List<Video>

    fun requestCollection(seriesId: String):Observable<BaseResponse<List<Collection>>>

    fun requestVideo(collectionId: String):Observable<BaseResponse<List<Video>>>

}
