/*
 * Connects the featured view to its interactor. attach must run before init, since both properties
 * are lateinit; init fetches the categories and hands them straight to the view, and detach
 * releases nothing.
 */
package com.valdelix.animevenger.ui.view.featured.presenter

import com.valdelix.animevenger.ui.view.featured.interactor.FeaturedInteractor
import com.valdelix.animevenger.ui.view.featured.view.FeaturedView

class FeaturedPresenterImpl : FeaturedPresenter {

    override lateinit var view: FeaturedView
    override lateinit var interactor: FeaturedInteractor

    override fun attach(view: FeaturedView, interactor: FeaturedInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init()  {
        view.initCategoryList(interactor.getListCategory())
    }

    override fun detach() {

    }
}
