/*
 * Reads the languages and the current-language setting from the model store through ModelUtil.
 */
package com.valdelix.animevenger.ui.view.setting.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Language
import com.valdelix.animevenger.util.ModelUtil

class SettingInteractorImpl : SettingInteractor {

    override fun getLanguages(): MutableList<Language> {
        return ModelUtil.languageModel.getAll().toMutableList()
    }

    override fun getCurrentLanguage(): Language {
        // The config value stored under CONFIG_CURRENT_LANGUAGE is a localeId that selects the
        // Language, and a missing record of either kind throws NullPointerException.
        return ModelUtil.languageModel.findOne("localeId", ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value)!!
    }
}
