/*
 * Reads and updates stored anime on top of the shared model, copying results out of Realm before
 * each instance closes. Library lists come from one private query that both the read method and
 * the reset method use. Default anime are parsed from a JSON config entry rather than from the
 * anime table.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.config.AppConstant
import com.valdelix.animevenger.entity.another.DefaultData
import com.valdelix.animevenger.entity.realm.Anime
import com.valdelix.animevenger.entity.realm.Config
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.util.GsonUtil
import com.valdelix.animevenger.util.ModelUtil
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class AnimeModel(context: Context) : BaseModel<Anime>(Anime::class.java, context) {
    /**
     * Keeps records whose genres contain the category and whose forHome flag equals the argument,
     * then returns only the first 10; home lists are sorted newest first by createdDate.
     */
    fun getAllByCategory(category: String, forHome: Boolean): List<Anime> {
        val realm = realm
        var query = realm.where(Anime::class.java).contains("genres.value", category)
        if (forHome) {
            query = query.sort("createdDate", Sort.DESCENDING)
        }
        val result = query.equalTo("forHome", forHome).findAll()
        val animes = realm.copyFromRealm(result).subList(0, if (result.size > 10) 10 else result.size)
        realm.close()
        return animes
    }

    fun getAllByType(type: String, locale: String): List<Anime> {
        val realm = realm
        val animes = realm.copyFromRealm(getAllByType(realm, type, locale))
        realm.close()
        return animes
    }

    /**
     * In one transaction, a bookmark type clears isBookmark and a history type clears isHistory on
     * each match; any other type reads history entries but clears no flag.
     */
    fun updateStatusForAll(type: String, locale: String) {
        val realm = realm
        realm.executeTransaction {
            val data: List<Anime> = getAllByType(realm, type, locale)
            for (anime in data) {
                when (type) {
                    AppConstant.LIBRARY_BOOKMARK -> anime.isBookmark = false
                    AppConstant.LIBRARY_HISTORY -> anime.isHistory = false
                }
                realm.copyToRealmOrUpdate(anime)
            }
        }
        realm.close()
    }

    fun getDefaultAnime(category: String, isAll: Boolean, forHome: Boolean): List<Anime> {
        return try {
            val gson = GsonUtil.gson
            val config: Config? = ModelUtil.configModel.findOne("key", AppConstant.CONFIG_DEFAULT_DATA)
            // Restores escaped quotes, double quotes and single quotes from the stored tokens
            // before Gson parses the text.
            val configStr = config?.value?.replace("-|***|-", "\\\"")?.replace("||", "\"")?.replace("-|*|-", "'")
            val defaultData: DefaultData = gson.fromJson(configStr, DefaultData::class.java)
            var data: MutableList<Anime> = defaultData.data.toMutableList()
            if (!isAll) {
                val animes: MutableList<Anime> = ArrayList()
                for (anime in data) {
                    // The tag: prefix is stripped first, so a category of tag:action keeps anime
                    // whose genre value is action.
                    if (anime.genres?.any { genre: RealmString -> genre.value == category.replace("tag:", "") } == true) animes.add(anime)
                }
                data = animes
            }
            data.subList(0, if (forHome) (if (data.size > 10) 10 else data.size) else data.size)
        } catch (ex: Exception) {
            mutableListOf()
        }
    }

    /**
     * Any type other than the bookmark constant is read as history and sorted by enterTime instead
     * of bookmarkTime; both cases filter by locale.
     */
    private fun getAllByType(realm: Realm, type: String, locale: String): RealmResults<Anime> {
        val query = realm.where(Anime::class.java)
        return if (type == AppConstant.LIBRARY_BOOKMARK) {
            query.sort("bookmarkTime", Sort.DESCENDING).equalTo("isBookmark", true)
                    .equalTo("locale", locale)
        } else {
            query.sort("enterTime", Sort.DESCENDING).equalTo("isHistory", true)
                    .equalTo("locale", locale)
        }.findAll()
    }
}
