// Stand-in for Firebase Realtime Database (not served): a reference delivers the value at its path
// in the "database" object of /com/google/firebase/firebase-data.json, on the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader

class FirebaseDatabase private constructor() {
    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val path: String) {
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val main = Handler(Looper.getMainLooper())
        try {
            val stream = DatabaseReference::class.java.getResourceAsStream("/com/google/firebase/firebase-data.json")
            var node: JsonElement? = JsonParser.parseReader(InputStreamReader(stream, Charsets.UTF_8))
                .asJsonObject.get("database")
            for (child in path.split("/").filter { it.isNotEmpty() }) {
                node = (node as? JsonObject)?.get(child)
            }
            val value = if (node == null || node.isJsonNull) null else Gson().fromJson(node, Any::class.java)
            main.post { listener.onDataChange(DataSnapshot(value)) }
        } catch (e: Exception) {
            main.post { listener.onCancelled(DatabaseError(e.toString())) }
        }
        return listener
    }
}

interface ValueEventListener {
    fun onDataChange(data: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot(val value: Any?)

class DatabaseError(val message: String)
