// Stand-in for Realm's io.realm.Realm (its native engine does not run here): one in-memory store
// of entity objects for the process, shared by every instance as Realm's default file would be.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.locks.ReentrantLock

class Realm private constructor() : Closeable {
    private var inTransaction = false

    fun beginTransaction() {
        writeLock.lock()
        inTransaction = true
    }

    fun commitTransaction() {
        checkInTransaction()
        inTransaction = false
        writeLock.unlock()
    }

    /**
     * Ends the transaction even when the block throws; changes made before the throw are kept.
     */
    fun executeTransaction(transaction: (Realm) -> Unit) {
        beginTransaction()
        try {
            transaction(this)
        } finally {
            commitTransaction()
        }
    }

    /**
     * Stores a deep copy; a stored object whose @PrimaryKey value is equal is replaced in place.
     */
    fun <E : RealmModel?> copyToRealmOrUpdate(realmObject: E): E {
        checkInTransaction()
        val copy = deepCopy(requireNotNull(realmObject) { "Null objects cannot be copied into Realm." })
        val key = fields(copy.javaClass).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        synchronized(store) {
            val rows = store.getOrPut(copy.javaClass) { ArrayList() }
            val index = if (key == null) -1 else rows.indexOfFirst { key.get(it) == key.get(copy) }
            if (index >= 0) rows[index] = copy else rows.add(copy)
        }
        return copy
    }

    fun <E : RealmModel?> copyFromRealm(realmObject: E): E = deepCopy(realmObject!!)

    fun <E : RealmModel?> copyFromRealm(realmObjects: Iterable<E>): MutableList<E> =
        realmObjects.mapTo(ArrayList()) { copyFromRealm(it) }

    fun delete(clazz: Class<out RealmModel?>) {
        checkInTransaction()
        synchronized(store) { store.remove(clazz) }
    }

    fun <E : RealmModel?> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz)

    /**
     * A transaction left open is ended, so other threads can write.
     */
    override fun close() {
        if (inTransaction) {
            inTransaction = false
            writeLock.unlock()
        }
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <E> rows(clazz: Class<E>): List<E> = synchronized(store) { ArrayList(store[clazz].orEmpty()) as List<E> }

    internal fun deleteRows(clazz: Class<*>, rows: List<*>) {
        checkInTransaction()
        synchronized(store) { store[clazz]?.removeAll { row -> rows.any { it === row } } }
    }

    private fun checkInTransaction() {
        check(inTransaction) { "Cannot modify managed objects outside of a write transaction." }
    }

    companion object {
        private var defaultConfiguration: RealmConfiguration? = null
        private val store = HashMap<Class<*>, MutableList<Any>>()
        private val writeLock = ReentrantLock()

        @JvmStatic
        fun init(context: Context) {
            if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build()
        }

        /**
         * The store starts empty with each process, at the configured schema version, so no
         * migration is ever due.
         */
        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            checkNotNull(defaultConfiguration) { "Call `Realm.init(Context)` before calling this method." }
            return Realm()
        }

        internal fun field(clazz: Class<*>, name: String): Field = fields(clazz).firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'.")

        /**
         * The persisted fields: every instance field declared below RealmObject.
         */
        private fun fields(clazz: Class<*>): List<Field> =
            generateSequence<Class<*>>(clazz) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }
                .toList()

        private fun <T : Any> deepCopy(source: T): T {
            val copy = source.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            for (field in fields(source.javaClass)) field.set(copy, copyValue(field.get(source)))
            return copy
        }

        private fun copyValue(value: Any?): Any? = when (value) {
            is RealmModel -> deepCopy(value)
            is RealmList<*> -> value.mapTo(RealmList<Any?>()) { copyValue(it) }
            else -> value
        }
    }
}
