/*
 * View contract the library presenter drives: build the list once, replace its data, toggle remove
 * mode and the empty state, and report the type.
 */
package com.valdelix.animevenger.ui.view.libraryPage.view

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.base.BaseFragmentView

interface LibraryPageView : BaseFragmentView {

    fun initAnimeList(animes: MutableList<Anime>)
    fun showRemove(isShow: Boolean)
    fun reloadList(isRemove: Boolean)
    fun reloadList(animes: List<Anime>)
    fun toggleView(isShow: Boolean)
    fun getLibraryType(): String

}
