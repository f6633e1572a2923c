/*
 * Builds a lenient Gson for Realm entities: it skips fields declared on RealmObject itself and
 * routes RealmList<RealmString> values through RealmStringDeserializer.
 */
package com.valdelix.animevenger.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.valdelix.animevenger.entity.realm.RealmString
import com.valdelix.animevenger.entity.realm.RealmStringDeserializer
import io.realm.RealmList
import io.realm.RealmObject

object GsonUtil {
    /**
     * Every read of this property builds a fresh Gson; nothing is cached.
     */
    val gson: Gson
        get() = GsonBuilder()
                .setLenient()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        // Only fields whose declaring class is RealmObject are dropped; fields
                        // declared in subclasses are still serialized.
                        return f.declaringClass == RealmObject::class.java
                    }

                    override fun shouldSkipClass(clazz: Class<*>): Boolean {
                        return false
                    }
                })
                .registerTypeAdapter(object : TypeToken<RealmList<RealmString>>() {}.type, RealmStringDeserializer())
                .create()
}
