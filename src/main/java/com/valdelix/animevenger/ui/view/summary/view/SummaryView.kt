package com.valdelix.animevenger.ui.view.summary.view

import android.view.View
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Collection
import com.valdelix.animevenger.entity.realm.Video
import com.valdelix.animevenger.ui.base.BaseActivityView

/**
 * The series detail screen as its presenter drives it: the header, the collection picker and the
 * episode list.
 */
interface SummaryView : BaseActivityView {
    fun initView(anime: Anime)

    fun initSpinnerCollection(currentCollection: String?, collections: List<Collection>)

    fun initListVideo(seriesId: String, videos: List<Video>)

    fun reloadListVideo(videos: List<Video>)

    fun showLoading(isShow: Boolean)

    /**
     * Shows or hides the whole detail content.
     */
    fun showView(isShow: Boolean)

    /**
     * Shows the episode list, or the no-result text in its place.
     */
    fun showVideo(isShow: Boolean)

    fun goSearchEvent(view: View)
}
