/*
 * Contract for loading a library page's anime list by type and removing one anime from it.
 */
package com.valdelix.animevenger.ui.view.libraryPage.interactor

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.base.BaseInteractor

interface LibraryPageInteractor : BaseInteractor {

    fun getAnimes(type: String): MutableList<Anime>
    fun removeAnime(anime: Anime, type: String)
}
