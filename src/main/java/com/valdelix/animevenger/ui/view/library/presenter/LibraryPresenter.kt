package com.valdelix.animevenger.ui.view.library.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.library.interactor.LibraryInterator
import com.valdelix.animevenger.ui.view.library.view.LibararyView

interface LibraryPresenter : BasePresenter<LibararyView, LibraryInterator> {
    /**
     * Clears every saved entry of the given type, which is AppConstant.LIBRARY_HISTORY or
     * AppConstant.LIBRARY_BOOKMARK.
     */
    fun removeAllLibrary(type: String)
}
