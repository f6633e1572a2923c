/*
 * Supplies the categories that the category presenter passes to its view.
 */
package com.valdelix.animevenger.ui.view.category.interactor

import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseInteractor

interface CategoryInteractor : BaseInteractor {
    fun getCategories(): List<Category>
}
