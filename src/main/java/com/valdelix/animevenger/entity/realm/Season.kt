/*
 * Realm-stored season entry with a locale and label, uniquely identified by tag.
 */
package com.valdelix.animevenger.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Season : RealmObject() {

    var locale: String? = null

    var label: String? = null

    @PrimaryKey
    var tag: String? = null

}
