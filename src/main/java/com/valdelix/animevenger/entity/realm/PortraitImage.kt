/*
 * Realm-stored portrait image with three URL sizes and pixel dimensions, read by Gson from
 * snake_case JSON keys.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class PortraitImage : RealmObject() {

    @SerializedName("full_url")
    var fullUrl: String? = null

    @SerializedName("large_url")
    var largeUrl: String? = null

    @SerializedName("thumb_url")
    var thumbUrl: String? = null

    /**
     * Zero when absent from the JSON.
     */
    var width: Long = 0

    var height: Long = 0

}
