/*
 * Reads the current language from the config model. It returns the literal "None" while both
 * first-time config flags are true, and otherwise returns the stored language value.
 */
package com.valdelix.animevenger.ui.view.home.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.util.ModelUtil

class HomeInteractorImpl : HomeInteractor {
    override fun getCurrentLanguage(): String {
        return if (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_EMPTY_DATA_FIRST_TIME)
            && (ModelUtil.configModel.getBooleanConfig(AppConstant.CONFIG_IS_FIRST_TIME))
        ) {
            "None"

        } else {
            // Throws NullPointerException if the language config row or its value is missing.
            ModelUtil.configModel
                .findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!

        }
    }

}
