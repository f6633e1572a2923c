/*
 * Presenter contract for the search screen, binding its view and interactor types with no extra
 * operations.
 */
package com.valdelix.animevenger.ui.view.search.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.search.interactor.SearchInteractor
import com.valdelix.animevenger.ui.view.search.view.SearchView

interface SearchPresenter : BasePresenter<SearchView, SearchInteractor> {

}
