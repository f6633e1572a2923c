/*
 * Lets the presenter hand the featured view its category list for display.
 */
package com.valdelix.animevenger.ui.view.featured.view

import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.ui.base.BaseFragmentView

interface FeaturedView : BaseFragmentView {
    fun initCategoryList(categories: MutableList<Category>)
}
