/*
 * Extends the shared model with a lookup of the collections that belong to one series in one
 * locale; both filters must match, and copies are returned after the instance closes.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Collection
import io.realm.Sort

class CollectionModel(context: Context) : BaseModel<Collection>(Collection::class.java, context) {

    fun getAllBySeries(seriesId: String, locale: String): List<Collection> {
        val realm = realm
        // Results are ordered by collectionId.
        val collections = realm.copyFromRealm(
                realm.where(Collection::class.java).equalTo("seriesId", seriesId).equalTo("locale", locale).sort("collectionId", Sort.ASCENDING).findAll()
        )
        realm.close()
        return collections
    }

}
