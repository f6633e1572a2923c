/*
 * Declares the summary screen presenter contract. It exposes the current series, collection and
 * video ids and is attached to a SummaryView and SummaryInteractor together with the series id. It
 * then offers actions to load and refresh data, bookmark, switch collection and change the video
 * order.
 */
package com.valdelix.animevenger.ui.view.summary.presenter

import android.widget.ImageView

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.summary.interactor.SummaryInteractor
import com.valdelix.animevenger.ui.view.summary.view.SummaryView

interface SummaryPresenter : BasePresenter<SummaryView, SummaryInteractor> {

    val seriesId:String
    val collectionId:String
    val videoId:String


    /**
     * The seriesId passed here identifies the series that the screen shows.
     */
    fun attach(view: SummaryView,interactor: SummaryInteractor,seriesId: String)

    fun onResume()

    fun initData()

    fun updateVideo()

    fun updateCollection()

    fun bookmark(isBookmark:Boolean)

    fun changeCollection(collectionId: String)

    fun changeOrderVideo(imgView: ImageView)
}
