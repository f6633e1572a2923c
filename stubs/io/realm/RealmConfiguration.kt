// Stand-in for Realm's io.realm.RealmConfiguration: the default store's schema version and
// migration.
package io.realm

class RealmConfiguration private constructor(val schemaVersion: Long, val migration: RealmMigration?) {
    class Builder {
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun schemaVersion(schemaVersion: Long): Builder {
            this.schemaVersion = schemaVersion
            return this
        }

        fun migration(migration: RealmMigration): Builder {
            this.migration = migration
            return this
        }

        fun build(): RealmConfiguration = RealmConfiguration(schemaVersion, migration)
    }
}
