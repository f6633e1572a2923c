/*
 * Presenter contract for the anime list, adding paged loading in which isFirst marks the initial
 * page.
 */
package com.valdelix.animevenger.ui.view.anime.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.anime.interactor.AnimeInteractor
import com.valdelix.animevenger.ui.view.anime.view.AnimeView

interface AnimePresenter : BasePresenter<AnimeView, AnimeInteractor> {
    fun getMoreAnime(isFirst: Boolean)
}
