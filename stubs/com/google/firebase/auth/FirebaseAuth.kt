// Stand-in for Firebase Auth (not served): there is no sign-in service and no account here, so
// every sign-in completes unsuccessfully and the app takes its own API login instead.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseAuth private constructor() {
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        source.setException(Exception("No sign-in service: '$email' cannot sign in"))
        return source.task
    }

    companion object {
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}

interface AuthResult
