/*
 * Realm-stored language entry parsed by Gson, keyed by its locale id.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Language : RealmObject() {

    /**
     * Maps the JSON key "class", which Kotlin reserves as a keyword.
     */
    @SerializedName("class")
    var clazz: String? = null

    /**
     * Primary key, so two entries with the same localeId cannot coexist.
     */
    @PrimaryKey
    @SerializedName("locale_id")
    var localeId: String? = null

    var label: String? = null

}
