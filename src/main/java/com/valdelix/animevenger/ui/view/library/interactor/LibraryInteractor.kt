/*
 * Library interactor contract with one bulk operation keyed by a type string.
 */
package com.valdelix.animevenger.ui.view.library.interactor

import com.valdelix.animevenger.ui.base.BaseInteractor

interface LibraryInteractor : BaseInteractor {
    fun removeAllLibrary(type: String)
}
