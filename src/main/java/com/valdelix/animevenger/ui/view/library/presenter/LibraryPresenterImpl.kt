package com.valdelix.animevenger.ui.view.library.presenter

import com.valdelix.animevenger.ui.view.library.interactor.LibraryInterator
import com.valdelix.animevenger.ui.view.library.view.LibararyView

class LibraryPresenterImpl : LibraryPresenter {
    /**
     * Both properties are set only by attach, so calling init or removeAllLibrary before attach
     * throws on the uninitialized lateinit.
     */
    override lateinit var view: LibararyView
    override lateinit var interactor: LibraryInterator

    override fun attach(view: LibararyView, interactor: LibraryInterator) {
        this.view = view
        this.interactor = interactor
    }

    override fun init() {
        view.initView()
    }

    override fun removeAllLibrary(type: String) {
        interactor.removeAllLibrary(type)
    }


    /**
     * Keeps no subscriptions or resources, so there is nothing to release here.
     */
    override fun detach() {
    }

}
