/*
 * Data contract for the search list: it fetches one page of anime matching a keyword, starting at
 * a given result offset.
 */
package com.valdelix.animevenger.ui.view.searchFragment.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.ui.base.BaseInteractor
import io.reactivex.Observable

interface SearchInteractor : BaseInteractor{
    fun getAnime (keyword: String, offset: Int) : Observable<BaseResponse<List<Anime>>>
}
