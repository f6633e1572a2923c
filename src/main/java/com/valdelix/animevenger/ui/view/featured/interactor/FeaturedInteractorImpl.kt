/*
 * Builds the featured category list: the stored categories for the configured current language,
 * each tag prefixed ("action" becomes "tag:action"), with a fixed "popular" entry inserted first.
 */
package com.valdelix.animevenger.ui.view.featured.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Category
import com.valdelix.animevenger.util.ModelUtil

class FeaturedInteractorImpl : FeaturedInteractor {

    override fun getListCategory() : MutableList<Category> {
        val categoryModel = ModelUtil.categoryModel
        // Both `!!` throw if the current-language config row or its value is missing.
        val currentLang = ModelUtil.configModel.
                findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
        val allByLocale = categoryModel.getAllByLocale(currentLang).toMutableList()

        for (category in allByLocale) {
            category.tag = "tag:${category.tag}"
        }
        allByLocale.add(0, Category("popular", "Featured"))

        return allByLocale
    }
}
