/*
 * Stands in for firebase-appcheck-playintegrity (not served). There is no Play Integrity service
 * here, so its provider makes the token in this process: random bytes, Base64 (URL-safe), valid
 * for one hour, handed back through a Task completed on a worker thread.
 */
package com.google.firebase.appcheck.playintegrity

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.appcheck.AppCheckProvider
import com.google.firebase.appcheck.AppCheckProviderFactory
import com.google.firebase.appcheck.AppCheckToken
import java.security.SecureRandom
import java.util.concurrent.Executors

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    override fun create(): AppCheckProvider = object : AppCheckProvider {
        override fun getToken(): Task<AppCheckToken> = Tasks.call(worker) {
            val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            val value = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val expires = System.currentTimeMillis() + 3_600_000
            object : AppCheckToken() {
                override val token = value
                override val expireTimeMillis = expires
            }
        }
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "app-check").apply { isDaemon = true } }
        private val default = PlayIntegrityAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): PlayIntegrityAppCheckProviderFactory = default
    }
}
