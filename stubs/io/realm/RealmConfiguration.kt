// Stand-in for Realm's io.realm.RealmConfiguration: the default store's configuration. The store
// starts empty with each process, so the schema version and migration it is built with are not
// kept.
package io.realm

class RealmConfiguration private constructor() {
    class Builder {
        fun schemaVersion(schemaVersion: Long): Builder = this

        fun migration(migration: RealmMigration): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration()
    }
}
