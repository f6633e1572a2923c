// Stand-in for Realm's io.realm.RealmList: a plain mutable list that the entities and Gson fill.
package io.realm

class RealmList<E> : ArrayList<E>()
