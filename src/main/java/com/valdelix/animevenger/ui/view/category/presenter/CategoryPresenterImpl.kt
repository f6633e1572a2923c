/*
 * Keeps the view and interactor given to attach and, on init, passes the interactor's categories
 * straight to the view.
 */
package com.valdelix.animevenger.ui.view.category.presenter

import com.valdelix.animevenger.ui.view.category.interactor.CategoryInteractor
import com.valdelix.animevenger.ui.view.category.view.CategoryView

class CategoryPresenterImpl: CategoryPresenter {
    override lateinit var view: CategoryView
    override lateinit var interactor: CategoryInteractor
    override fun attach(view: CategoryView, interactor: CategoryInteractor) {
        this.view = view
        this.interactor = interactor
    }

    /**
     * attach must run first, because reading a lateinit property before it is assigned throws.
     */
    override fun init() {
        view.initCategoryList(interactor.getCategories())
    }

    override fun detach() {

    }

}
