/*
 * Presenter contract pairing a view and interactor through attach, init and detach.
 */
package com.valdelix.animevenger.ui.base

interface BasePresenter<V : BaseView, I : BaseInteractor> {

    var view: V

    var interactor: I

    fun attach(view: V, interactor: I)

    fun init()

    fun detach()

}
