// Stand-in for Realm's io.realm.RealmQuery: filters and sorts the stored objects of one class by
// their field names; a path such as genres.value reaches through links and lists.
package io.realm

class RealmQuery<E : RealmModel?> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val conditions = ArrayList<(Any?) -> Boolean>()
    private var comparator: Comparator<Any?>? = null

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Int?): RealmQuery<E> = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Boolean?): RealmQuery<E> = where(fieldName) { it == value }

    fun contains(fieldName: String, value: String): RealmQuery<E> = where(fieldName) { it is String && it.contains(value) }

    /**
     * Applies to the results wherever it stands in the chain; a later sort breaks ties of an
     * earlier one.
     */
    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        val ascending = Comparator<Any?> { a, b ->
            compareValues(values(a, fieldName).firstOrNull() as Comparable<Any>?, values(b, fieldName).firstOrNull() as Comparable<Any>?)
        }
        val next = if (sortOrder == Sort.DESCENDING) ascending.reversed() else ascending
        comparator = comparator?.then(next) ?: next
        return this
    }

    fun findAll(): RealmResults<E> {
        val rows = realm.rows(clazz).filter { row -> conditions.all { it(row) } }
        return RealmResults(realm, clazz, comparator?.let { rows.sortedWith(it) } ?: rows)
    }

    fun findFirst(): E? = findAll().firstOrNull()

    fun count(): Long = findAll().size.toLong()

    /**
     * An object matches when any value reached by the path does.
     */
    private fun where(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        conditions.add { row -> values(row, fieldName).any(test) }
        return this
    }

    private fun values(target: Any?, path: String): List<Any?> {
        if (target == null) return emptyList()
        val value = Realm.field(target.javaClass, path.substringBefore('.')).get(target)
        if (!path.contains('.')) return listOf(value)
        val rest = path.substringAfter('.')
        return if (value is List<*>) value.flatMap { values(it, rest) } else values(value, rest)
    }
}
