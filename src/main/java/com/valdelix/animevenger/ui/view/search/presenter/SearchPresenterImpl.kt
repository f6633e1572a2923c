/*
 * Presenter for the search screen: attach stores the view and interactor, and init then asks the
 * view to build itself. attach must run first, because both fields are lateinit and init reads
 * view.
 */
package com.valdelix.animevenger.ui.view.search.presenter

import com.valdelix.animevenger.ui.view.search.interactor.SearchInteractor
import com.valdelix.animevenger.ui.view.search.view.SearchView

class SearchPresenterImpl : SearchPresenter {
    override lateinit var view: SearchView
    override lateinit var interactor: SearchInteractor

    override fun attach(view: SearchView, interactor: SearchInteractor) {
        this.view = view
        this.interactor = interactor
    }


    override fun init() {
        view.initView()
    }

    override fun detach() {

    }
}
