/*
 * Binds the featured presenter contract to its view and interactor types through the base
 * presenter.
 */
package com.valdelix.animevenger.ui.view.featured.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.featured.interactor.FeaturedInteractor
import com.valdelix.animevenger.ui.view.featured.view.FeaturedView

interface FeaturedPresenter : BasePresenter<FeaturedView, FeaturedInteractor>
