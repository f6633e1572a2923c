/*
 * Presenter contract for the search list: searchEvent starts a new search, and getMoreAnimes loads
 * either the first page or the next one.
 */
package com.valdelix.animevenger.ui.view.searchFragment.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.searchFragment.interactor.SearchInteractor
import com.valdelix.animevenger.ui.view.searchFragment.view.SearchView

interface SearchPresenter : BasePresenter<SearchView, SearchInteractor> {
    fun getMoreAnimes(isFirst: Boolean)
    fun searchEvent(keyword: String)
}
