/*
 * Defines the anime series record stored in Realm and filled from JSON by Gson through the
 * serialized names. Besides the server fields, it keeps local state: flags for home, bookmark and
 * history, timestamps, and the current collection and video.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Anime : RealmObject() {
    /**
     * seriesId is the primary key, so a second copy with the same id overwrites the stored row or
     * is rejected, depending on the Realm write call.
     */
    @PrimaryKey
    @SerializedName("series_id")
    var seriesId : String? = null
    var name : String? = null
    var description: String? = null
    var locale: String? = null
    var rating: Int? = null
    @SerializedName("media_count")
    var mediaCount: Int? = null
    var url: String? = null
    var forHome: Boolean = false
    var isBookmark: Boolean = false
    var isHistory: Boolean = false
    /**
     * Timestamps start at 0 until the app sets them.
     */
    var createdDate: Long = 0
    var enterTime: Long = 0
    var bookmarkTime: Long = 0

    @SerializedName("portrait_image")
    var portraitImage: PortraitImage? = null
    @SerializedName("media_type")
    var mediaType: String? = null
    var genres: RealmList<RealmString>? = null

    var currentCollection: String? = null
    var currentVideo: String? = null
}
