/*
 * Declares the settings screen's user actions and the current language label, for a presenter
 * bound to SettingView and SettingInteractor through BasePresenter.
 */
package com.valdelix.animevenger.ui.view.setting.presenter

import com.valdelix.animevenger.ui.base.BasePresenter
import com.valdelix.animevenger.ui.view.setting.interactor.SettingInteractor
import com.valdelix.animevenger.ui.view.setting.view.SettingView

interface SettingPresenter: BasePresenter<SettingView, SettingInteractor>{
    fun changeLanguageEvent()

    fun currentLanguageLabel(): String

    fun rateEvent()

    fun feedbackEvent()

    fun shareEvent()

    fun removeAdsEvent()

    fun backEvent(isLanguage: Boolean)
}
