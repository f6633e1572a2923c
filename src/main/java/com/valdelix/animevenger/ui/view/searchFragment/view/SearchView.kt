/*
 * Callbacks the search presenter uses to drive the screen: building and extending results,
 * suggestions, search and cancel, loading, and errors.
 */
package com.valdelix.animevenger.ui.view.searchFragment.view

import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.ui.base.BaseFragmentView

interface SearchView : BaseFragmentView {
  fun initList(animes: List<Anime>)

  fun initListSuggest()

  fun addAnime(animes: List<Anime>)

  fun searchEvent()

  fun cancelEvent()

  fun showLoading(isShow: Boolean)

  fun setError()

  fun setIsAfterShowAds()
}
