/*
 * Declares the featured screen's model step, which supplies its category list.
 */
package com.valdelix.animevenger.ui.view.featured.interactor

import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseInteractor

interface FeaturedInteractor : BaseInteractor {
    fun getListCategory(): MutableList<Category>
}
