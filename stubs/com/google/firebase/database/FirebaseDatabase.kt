// Stand-in for Firebase Realtime Database (not served): sign-in (FirebaseAuth) always fails, so the
// app never reaches the database; this only lets LoginUtil compile, and a reference delivers
// nothing.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    fun getReference(path: String) = DatabaseReference()

    companion object {
        fun getInstance() = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor() {
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
    }
}

interface ValueEventListener {
    fun onDataChange(data: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DataSnapshot(val value: Any?)

class DatabaseError
