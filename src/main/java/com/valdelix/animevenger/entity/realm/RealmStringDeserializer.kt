/*
 * Gson adapter that turns a JSON array of strings into a RealmList of RealmString wrappers, one
 * per element, in array order.
 */
package com.valdelix.animevenger.entity.realm

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import io.realm.RealmList
import java.lang.reflect.Type

class RealmStringDeserializer : JsonDeserializer<RealmList<RealmString>> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RealmList<RealmString> {
        // The list is unmanaged and is not attached to any Realm here.
        val list = RealmList<RealmString>()
        // Throws IllegalStateException if the JSON is not an array.
        val array = json.asJsonArray
        array.forEach {
            // Each element must be a JSON primitive, or asString throws.
            list.add(RealmString(it.asString))
        }
        return list
    }
}
