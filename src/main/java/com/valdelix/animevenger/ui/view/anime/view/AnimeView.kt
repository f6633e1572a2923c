/*
 * Contract the anime grid presenter uses to deliver batches, report a failure, and read the
 * category tag.
 */
package com.valdelix.animevenger.ui.view.anime.view

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.base.BaseFragmentView
import com.valdelix.animevenger.ui.view.main.view.MainView

interface AnimeView: BaseFragmentView {
    fun addAnime(animes: List<Anime>)
    fun setError()
    val mainView: MainView
    fun getCategoryTag(): String
}
