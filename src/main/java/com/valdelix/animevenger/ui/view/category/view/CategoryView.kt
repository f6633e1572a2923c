/*
 * Fragment-side contract through which the presenter delivers the categories to display.
 */
package com.valdelix.animevenger.ui.view.category.view

import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseFragmentView

interface CategoryView : BaseFragmentView {
    fun initCategoryList(categories: List<Category>)
}
