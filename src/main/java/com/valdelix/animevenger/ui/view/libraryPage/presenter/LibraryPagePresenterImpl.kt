/*
 * Relays between the library view and its interactor. attach must run before init, onResume or
 * removeAnime, because view and interactor are lateinit and throw if read unset.
 */
package com.valdelix.animevenger.ui.view.libraryPage.presenter

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.view.libraryPage.interactor.LibraryPageInteractor
import com.valdelix.animevenger.ui.view.libraryPage.view.LibraryPageView

class LibraryPagePresenterImpl : LibraryPagePresenter {

    override lateinit var view: LibraryPageView
    override lateinit var interactor: LibraryPageInteractor

    override fun attach(view: LibraryPageView, interactor: LibraryPageInteractor) {
        this.view = view
        this.interactor = interactor
    }

    override fun detach() {
        // None
    }

    override fun init() {
        // Here the type is read from the view, while onResume receives it as an argument.
        view.initAnimeList(interactor.getAnimes(view.getLibraryType()))
    }

    override fun onResume(type: String) {
        view.reloadList(interactor.getAnimes(type))
    }

    override fun removeAnime(anime: Anime, type: String) {
        // Only updates storage; the caller drops the row from its own list and refreshes the
        // display.
        interactor.removeAnime(anime, type)
    }
}
