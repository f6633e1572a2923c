/*
 * Gives every model the same Realm access pattern: each method opens the default instance, does
 * one read or one write transaction, and closes the instance before returning. Reads return copies
 * detached with copyFromRealm, because managed objects stop working once their instance is closed.
 * Subclasses supply only the entity class, which every query targets.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.helper.RealmHelper
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject

abstract class BaseModel<T : RealmObject?>(private val clazz: Class<T>, private val context: Context) {
    /**
     * If Realm has not been set up, getting the default instance throws IllegalStateException, so
     * the getter initializes Realm with the stored context and tries once more.
     */
    val realm: Realm
        get() {
            try {
                return Realm.getDefaultInstance()
            } catch (ex: java.lang.IllegalStateException) {
                RealmHelper.initRealm(context)
            }
            return Realm.getDefaultInstance()
        }

    /**
     * Inserts the entity or overwrites the stored one that has the same primary key.
     */
    fun save(entity: T) {
        val realm = realm
        realm.beginTransaction()
        realm.copyToRealmOrUpdate(entity)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * All entities go through one transaction, so they are committed together.
     */
    fun save(entities: List<T>) {
        val realm = realm
        realm.beginTransaction()
        for (entity in entities) {
            realm.copyToRealmOrUpdate(entity)
        }
        realm.commitTransaction()
        realm.close()
    }

    fun getAll(): List<T> {
        val realm = realm
        val items = realm.copyFromRealm(realm.where(clazz).findAll())
        realm.close()
        return items
    }

    /**
     * Deletes every record whose field equals the value; when nothing matches, the table is left
     * unchanged.
     */
    fun delete(key: String, value: String) {
        val realm = realm
        realm.beginTransaction()
        val results = realm.where(clazz).equalTo(key, value).findAll()
        if (results != null && results.size > 0) {
            results.deleteAllFromRealm()
        }
        realm.commitTransaction()
        realm.close()
    }

    fun delete(id: String) {
        val realm = realm
        realm.beginTransaction()
        val results = realm.where(clazz).equalTo("id", id).findAll()
        if (results != null && results.size > 0) {
            results.deleteAllFromRealm()
        }
        realm.commitTransaction()
        realm.close()
    }

    fun deleteAll() {
        val realm = realm
        realm.beginTransaction()
        realm.delete(clazz)
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Returns the first match as a detached copy, or null when nothing matches.
     */
    fun findOne(field: String, id: String?): T? {
        var copiedItem: T? = null
        val realm = realm
        val result = realm.where(clazz).equalTo(field, id).findFirst()
        if (result != null) {
            copiedItem = realm.copyFromRealm(result)
        }
        realm.close()
        return copiedItem
    }

    fun findOne(id: Int?): T? {
        var copiedItem: T? = null
        val realm = realm
        val result = realm.where(clazz).equalTo("id", id).findFirst()
        if (result != null) {
            copiedItem = realm.copyFromRealm(result)
        }
        realm.close()
        return copiedItem
    }

    fun exists(id: String): Boolean {
        var isExists = false
        val realm = realm
        val result = realm.where(clazz).equalTo("id", id).findFirst()
        if (result != null) {
            isExists = true
        }
        realm.close()
        return isExists
    }

    fun count(): Long {
        val realm = realm
        val count: Long = realm.where(clazz).count()
        realm.close()
        return count
    }
}
