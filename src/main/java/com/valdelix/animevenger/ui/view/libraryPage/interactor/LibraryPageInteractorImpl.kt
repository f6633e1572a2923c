/*
 * Reads and updates library anime through the anime model, filtered by type and the stored current
 * language.
 */
package com.valdelix.animevenger.ui.view.libraryPage.interactor

import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.util.ModelUtil
import io.realm.RealmObject

class LibraryPageInteractorImpl : LibraryPageInteractor {

    /**
     * Throws if the current-language config entry is missing or has no value, because both lookups
     * are forced non-null.
     */
    override fun getAnimes(type: String): MutableList<Anime> =
        ModelUtil.animeModel.getAllByType(
            type,
            ModelUtil.configModel.findOne("key", AppConstant.CONFIG_CURRENT_LANGUAGE)!!.value!!
        ).toMutableList()

    override fun removeAnime(anime: Anime, type: String) {
        when (type) {
            // Any type other than the bookmark constant clears the history flag instead.
            AppConstant.LIBRARY_BOOKMARK -> anime.isBookmark = false
            else -> anime.isHistory = false
        }
        ModelUtil.animeModel.save(anime)
    }
}
