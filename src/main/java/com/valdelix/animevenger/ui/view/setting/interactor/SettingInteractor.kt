/*
 * Declares the settings screen's data lookups: all stored languages and the currently selected
 * language.
 */
package com.valdelix.animevenger.ui.view.setting.interactor

import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.ui.base.BaseInteractor

interface SettingInteractor : BaseInteractor {
    fun getLanguages(): MutableList<Language>

    fun getCurrentLanguage(): Language
}
