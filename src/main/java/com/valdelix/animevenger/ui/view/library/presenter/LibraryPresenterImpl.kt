/*
 * Keeps the view and interactor passed to attach and forwards work to them, so attach must run
 * before init or removeAllLibrary because both fields are lateinit.
 */
package com.valdelix.animevenger.ui.view.library.presenter

import com.valdelix.animevenger.ui.view.library.interactor.LibraryInteractor
import com.valdelix.animevenger.ui.view.library.view.LibraryView

class LibraryPresenterImpl : LibraryPresenter {
    override lateinit var view: LibraryView
    override lateinit var interactor: LibraryInteractor

    override fun attach(view: LibraryView, interactor: LibraryInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        view.initView()
    }

    override fun removeAllLibrary(type: String) {
        // Passes the type through unchanged, so the caller decides whether history or bookmark is
        // removed.
        interactor.removeAllLibrary(type)
    }


    override fun detach() {
    }

}
