/*
 * Declares the play screen's presenter contract: an attach that takes series, collection, media
 * and language ids, plus media loading, the free-chapter check, and the user's navigation, ads and
 * subscription events.
 */
package com.valdelix.animevenger.ui.view.play.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.play.interactor.PlayInteractor
import com.valdelix.animevenger.ui.view.play.view.PlayView

interface PlayPresenter : BasePresenter<PlayView, PlayInteractor> {
    fun attach(view: PlayView, interactor: PlayInteractor, seriesId: String, collectionId: String, mediaId: String, langCode: String)
    fun getMedia()
    fun checkCount(isAfterLimit: Boolean = false)
    fun nextVideoEvent()
    fun prevVideoEvent()
    fun viewAdsEvent()
    fun subEvent()
}
