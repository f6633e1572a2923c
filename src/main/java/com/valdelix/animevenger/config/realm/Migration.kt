/*
 * Provides a Realm migration that changes nothing for any version pair, and treats every instance
 * as equal to every other.
 */
package com.valdelix.animevenger.config.realm

import io.realm.DynamicRealm
import io.realm.RealmMigration

open class Migration : RealmMigration{
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        // DO NOTHING
    }

    override fun equals(other: Any?): Boolean {
        return other is Migration
    }

    /**
     * Returns a constant so that instances equal under equals share one hash code.
     */
    override fun hashCode(): Int {
        return 37
    }
}
