/*
 * Declares the source of one page of anime for a category tag and a paging offset, returned as an
 * Observable of the wrapped response.
 */
package com.valdelix.animevenger.ui.view.anime.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.base.BaseInteractor
import io.reactivex.Observable

interface AnimeInteractor : BaseInteractor {
    fun getAnime(tag: String, offset : Int) : Observable<BaseResponse<List<Anime>>>
}
