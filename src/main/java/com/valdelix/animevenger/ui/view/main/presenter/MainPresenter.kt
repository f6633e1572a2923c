/*
 * Declares the main screen presenter's actions on top of the shared presenter contract: promotion
 * details, the remote config check, the update check and the language check.
 */
package com.valdelix.animevenger.ui.view.main.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.main.interactor.MainInteractor
import com.valdelix.animevenger.ui.view.main.view.MainView

interface MainPresenter : BasePresenter<MainView, MainInteractor> {
    fun getPromotionDetail()
    fun checkRemoteConfig()
    fun checkIsUpdateApp(): Boolean
    fun checkChangeLanguage()
}
