/*
 * Realm-stored screenshot holding four URL variants, each mapped by Gson from its snake_case JSON
 * key and left null when absent.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class ScreenshotImage : RealmObject() {

    @SerializedName("fwidestar_url")
    var fwidestarUrl: String? = null

    @SerializedName("widestar_url")
    var widestarUrl: String? = null

    @SerializedName("wide_url")
    var wideUrl: String? = null

    @SerializedName("fwide_url")
    var fwideUrl: String? = null

}
