// Stand-in for Realm's io.realm.RealmMigration: upgrades a stored schema to a newer version.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long)
}
