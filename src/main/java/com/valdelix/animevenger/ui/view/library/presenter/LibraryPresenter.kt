/*
 * Declares the library screen's presenter contract, adding a request to remove a whole library
 * selected by a type string.
 */
package com.valdelix.animevenger.ui.view.library.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.library.interactor.LibraryInteractor
import com.valdelix.animevenger.ui.view.library.view.LibraryView

interface LibraryPresenter : BasePresenter<LibraryView, LibraryInteractor> {
    fun removeAllLibrary(type: String)
}
