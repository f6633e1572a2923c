/*
 * Looks up the current-language entry in config and returns only the categories stored for that
 * locale. The entry and its value must both exist, or the non-null assertions throw.
 */
package com.valdelix.animevenger.ui.view.category.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.util.ModelUtil

class CategoryInteractorImpl : CategoryInteractor {
    override fun getCategories(): List<Category> {
        // Categories are filtered by the currently selected language
        return ModelUtil.categoryModel.getAllByLocale(
                ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!)
    }
}
