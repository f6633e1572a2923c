/*
 * Holds one shared instance of each model type in a process-wide singleton, all built together
 * from a single Context by init.
 */
package com.valdelix.animevenger.util

import android.content.Context
import com.valdelix.animevenger.model.AnimeModel
import com.valdelix.animevenger.model.CategoryModel
import com.valdelix.animevenger.model.CollectionModel
import com.valdelix.animevenger.model.ConfigModel
import com.valdelix.animevenger.model.LanguageModel
import com.valdelix.animevenger.model.SeasonModel
import com.valdelix.animevenger.model.VideoModel

object ModelUtil {
    /**
     * Each property is lateinit, so reading any of them before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configModel: ConfigModel
    lateinit var languageModel: LanguageModel
    lateinit var categoryModel: CategoryModel
    lateinit var seasonModel : SeasonModel
    lateinit var animeModel: AnimeModel
    lateinit var collectionModel: CollectionModel
    lateinit var videoModel: VideoModel

    /**
     * Calling init again replaces every instance with a new one built from the given context.
     */
    fun init(context: Context) {
        this.configModel = ConfigModel(context)
        this.languageModel = LanguageModel(context)
        this.categoryModel = CategoryModel(context)
        this.seasonModel = SeasonModel(context)
        this.animeModel = AnimeModel(context)
        this.collectionModel = CollectionModel(context)
        this.videoModel = VideoModel(context)
    }
}
