/*
 * Wraps a single string as a RealmObject; RealmStringDeserializer builds lists of these.
 */
package com.valdelix.animevenger.entity.realm

import io.realm.RealmObject

open class RealmString : RealmObject {

    var value: String? = null

    /**
     * Realm needs a no-argument constructor.
     */
    constructor()

    constructor(value: String) : this() {
        this.value = value
    }

}
