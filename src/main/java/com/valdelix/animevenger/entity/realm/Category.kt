/*
 * Realm-stored category keyed by tag, carrying a label and locale, and also Serializable.
 */
package com.valdelix.animevenger.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class Category : RealmObject, Serializable {
    @PrimaryKey
    var tag: String? = null
    var label: String? = null
    var locale: String? = null

    /**
     * Realm needs a no-argument constructor to create managed instances.
     */
    constructor() {

    }

    constructor(tag: String?, label: String?) {
        this.tag = tag
        this.label = label
    }
}
