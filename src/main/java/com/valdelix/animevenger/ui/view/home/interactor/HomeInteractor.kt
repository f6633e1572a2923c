/*
 * Contract for the home screen's data access, which reports the current language.
 */
package com.valdelix.animevenger.ui.view.home.interactor

import com.valdelix.animevenger.ui.base.BaseInteractor

interface HomeInteractor : BaseInteractor {
    fun getCurrentLanguage(): String
}
