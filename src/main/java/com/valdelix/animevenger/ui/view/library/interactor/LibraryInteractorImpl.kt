/*
 * Calls the anime model's updateStatusForAll with the given type and the stored current language.
 * A missing language row or value throws NullPointerException.
 */
package com.valdelix.animevenger.ui.view.library.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.util.ModelUtil

class LibraryInteractorImpl : LibraryInteractor {
    override fun removeAllLibrary(type: String) {
        ModelUtil.animeModel.updateStatusForAll(
            type,
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
        )
    }

}
