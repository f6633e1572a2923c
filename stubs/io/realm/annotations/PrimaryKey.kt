// Stand-in for Realm's io.realm.annotations.PrimaryKey: the field whose equal value makes
// copyToRealmOrUpdate replace a stored object.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
