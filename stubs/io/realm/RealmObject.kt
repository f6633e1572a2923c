// Stand-in for Realm's io.realm.RealmObject: the entities' base class; it adds no fields.
package io.realm

abstract class RealmObject : RealmModel
