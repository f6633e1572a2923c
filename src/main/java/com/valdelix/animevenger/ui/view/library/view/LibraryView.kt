/*
 * Lists the edit, cancel, remove-all and toolbar actions that the library screen exposes.
 */
package com.valdelix.animevenger.ui.view.library.view

import com.valdelix.animevenger.ui.base.BaseFragmentView

interface LibraryView : BaseFragmentView {
    fun editEvent()
    fun cancelEvent()
    fun removeAllEvent()
    fun toggleToolbar(isRemove: Boolean)
}
