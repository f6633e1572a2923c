// Stand-in for Realm's io.realm.RealmResults: the stored objects a query found, in order.
package io.realm

class RealmResults<E : RealmModel?> internal constructor(private val realm: Realm, private val clazz: Class<E>, rows: List<E>) : AbstractList<E>() {
    private val rows = ArrayList(rows)

    override val size: Int
        get() = rows.size

    override fun get(index: Int): E = rows[index]

    fun deleteAllFromRealm(): Boolean {
        if (rows.isEmpty()) return false
        realm.deleteRows(clazz, rows)
        rows.clear()
        return true
    }
}
