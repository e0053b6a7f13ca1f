/*
 * Stands in for Firebase App Check (com.google.firebase:firebase-appcheck, not served). The
 * installed provider factory makes the tokens here: getAppCheckToken answers with the cached
 * token while it is valid, or a new one from the provider (always on forceRefresh). With no
 * factory installed the Task fails.
 */
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

class FirebaseAppCheck private constructor() {
    private var provider: AppCheckProvider? = null
    private var cached: AppCheckToken? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        synchronized(this) {
            provider = factory.create()
            cached = null
        }
    }

    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckToken> {
        val provider = synchronized(this) {
            val token = cached
            if (!forceRefresh && token != null && token.expireTimeMillis > System.currentTimeMillis()) {
                return Tasks.forResult(token)
            }
            provider
        } ?: return Tasks.forException(FirebaseException("No AppCheckProviderFactory installed"))
        return provider.getToken().addOnSuccessListener { synchronized(this) { cached = it } }
    }

    companion object {
        private val default by lazy { FirebaseAppCheck() }

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = default
    }
}

abstract class AppCheckToken {
    abstract val token: String
    abstract val expireTimeMillis: Long
}

interface AppCheckProvider {
    fun getToken(): Task<AppCheckToken>
}

interface AppCheckProviderFactory {
    fun create(): AppCheckProvider
}
