/*
 * Stores one string key and value pair in Realm, keyed so that each key has at most one row.
 */
package com.valdelix.animevenger.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Config : RealmObject {
    @PrimaryKey
    var key: String? = null
    var value: String? = null

    constructor() {

    }

    constructor(key: String?, value: String?) {
        this.key = key
        this.value = value
    }
}
