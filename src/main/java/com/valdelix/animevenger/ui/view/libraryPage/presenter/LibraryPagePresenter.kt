/*
 * Presenter contract for the library page: reload the list for a type on resume, and remove one
 * anime of that type.
 */
package com.valdelix.animevenger.ui.view.libraryPage.presenter

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.libraryPage.interactor.LibraryPageInteractor
import com.valdelix.animevenger.ui.view.libraryPage.view.LibraryPageView

interface LibraryPagePresenter : BasePresenter<LibraryPageView, LibraryPageInteractor> {

    fun onResume(type: String)
    fun removeAnime(anime: Anime, type: String)
}
