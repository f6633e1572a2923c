/*
 * Realm-stored landscape image with its pixel size and three URL sizes, filled by Gson from
 * snake_case JSON keys.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class LandscapeImage : RealmObject() {

    /**
     * Stays 0 when the JSON has no width.
     */
    var width: Long = 0

    var height: Long = 0

    @SerializedName("full_url")
    var fullUrl: String? = null

    @SerializedName("large_url")
    var largeUrl: String? = null

    @SerializedName("thumb_url")
    var thumbUrl: String? = null

}
