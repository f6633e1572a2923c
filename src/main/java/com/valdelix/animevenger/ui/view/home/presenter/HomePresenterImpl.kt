/*
 * Connects the home fragment to its interactor. attach must run first, because it fills the
 * lateinit view, the interactor and the language snapshot. init then asks the view to build
 * itself. On each call, setCurrentLanguage shows the current language and compares it with the
 * snapshot to decide whether the parent main view is rebuilt.
 */
package com.valdelix.animevenger.ui.view.home.presenter

import android.annotation.SuppressLint
import android.widget.TextView

import com.valdelix.animevenger.ui.view.home.interactor.HomeInteractor
import com.valdelix.animevenger.ui.view.home.view.HomeView
import com.valdelix.animevenger.ui.view.main.view.MainView

class HomePresenterImpl : HomePresenter {

    override lateinit var view: HomeView
    override lateinit var interactor: HomeInteractor

    /**
     * Language value captured at attach time. setCurrentLanguage compares the current value
     * against it.
     */
    lateinit var language: String

    override fun attach(view: HomeView, interactor: HomeInteractor) {
        this.view = view
        this.interactor = interactor
        this.language = interactor.getCurrentLanguage()
    }

    override fun init() {
        view.initView()
    }


    @SuppressLint("SetTextI18n")
    override fun setCurrentLanguage(view: TextView) {
        if (interactor.getCurrentLanguage() == "None") {
            view.text = "None"
        } else {
            // Shows the first two characters upper-cased, so "en-US" becomes "EN". A value shorter
            // than two characters makes substring throw.
            view.text = interactor.getCurrentLanguage().substring(0, 2).toUpperCase()
            // Language changed since attach: reload the main screen
            if (interactor.getCurrentLanguage() != language) {
                (this.view.parentView as MainView).init()
            }
        }

    }

    override fun detach() {

    }
}
