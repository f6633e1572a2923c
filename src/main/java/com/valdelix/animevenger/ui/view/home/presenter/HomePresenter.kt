/*
 * Home presenter contract that binds a HomeView to a HomeInteractor and writes the current
 * language into a given TextView.
 */
package com.valdelix.animevenger.ui.view.home.presenter

import android.widget.TextView

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.home.interactor.HomeInteractor
import com.valdelix.animevenger.ui.view.home.view.HomeView

interface HomePresenter : BasePresenter<HomeView, HomeInteractor> {

    fun setCurrentLanguage(view: TextView)
}
