/*
 * Defines the collection record stored in Realm under collectionId and filled from snake_case JSON
 * keys by Gson. It points to its series only through the seriesId string, not through a Realm
 * link, so lookups by series must query on that field.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Collection : RealmObject() {
    @PrimaryKey
    @SerializedName("collection_id")
    var collectionId: String? = null
    var name: String? = null
    var created: String? = null
    var description: String? = null
    @SerializedName("media_type")
    var mediaType: String? = null
    /**
     * Maps the JSON key "class" onto clazz, because class is a Kotlin keyword.
     */
    @SerializedName("class")
    var clazz: String? = null
    @SerializedName("etp_guid")
    var etpGuid: String? = null
    @SerializedName("portrait_image")
    var portraitImage: PortraitImage? = null
    @SerializedName("landscape_image")
    var landscapeImage: LandscapeImage? = null
    var locale: String? = null
    @SerializedName("series_id")
    var seriesId: String? = null
    @SerializedName("series_etp_guid")
    var seriesEtpGuid: String? = null
    var season: String ? = null
    /**
     * A nullable Boolean keeps a missing value as null, not false.
     */
    var complete: Boolean? = null
    @SerializedName("availability_notes")
    var availabilityNotes: String? = null
    var currentVideo: String? = null
}
