/*
 * Declares the data operations behind the main view. These cover reading and saving the
 * current-language setting and building the language and category requests. They also cover
 * storing the responses those requests return, reading the stored categories, and storing an anime
 * list for a category.
 */
package com.valdelix.animevenger.ui.view.main.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.retrofit.BaseResponse
import com.valdelix.animevenger.entity.retrofit.ResponseCategory
import com.valdelix.animevenger.entity.retrofit.ResponseLanguage
import com.valdelix.animevenger.ui.base.BaseInteractor

import io.reactivex.Observable

interface MainInteractor : BaseInteractor {

    fun getCurrentLanguage(): Config?

    fun saveCurrentLanguage(language: String)

    fun getLanguages(response: BaseResponse<ResponseLanguage>)

    /**
     * Takes a response that has already been received and stores it. The request itself comes from
     * getCategoryRequest.
     */
    fun getCategories(response: BaseResponse<ResponseCategory>)

    fun getCategories(): List<Category>

    fun getAnimes(category: String, response: BaseResponse<List<Anime>>)

    fun isFirstTimeStartApp(): Boolean

    fun getCategoryRequest(): Observable<BaseResponse<ResponseCategory>>

    fun getLanguageRequest(deviceId: String): Observable<BaseResponse<ResponseLanguage>>

}
