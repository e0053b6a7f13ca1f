/*
 * Stands in for Firebase Authentication (com.google.firebase:firebase-auth, not served): there
 * is no account service here, so no user is ever signed in and every email sign-in is refused
 * (the Task fails), which unlocks nothing.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import java.util.concurrent.Executors

class FirebaseAuth private constructor() {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "auth").apply { isDaemon = true } }

    val currentUser: FirebaseUser? get() = null

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        worker.execute {
            source.setException(FirebaseAuthException("ERROR_OPERATION_NOT_ALLOWED", "Email sign-in is not available for $email"))
        }
        return source.task
    }

    companion object {
        private val default by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = default
    }
}

abstract class FirebaseUser {
    abstract val uid: String
}

interface AuthResult {
    val user: FirebaseUser?
}

class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
