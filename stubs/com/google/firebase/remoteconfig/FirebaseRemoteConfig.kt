/*
 * Stands in for Firebase Remote Config (com.google.firebase:firebase-config, not served). Values
 * come from a local settings file, a JSON object of key -> value named by the system property
 * "welnodor.remoteConfig"; with no file (or a key it lacks) a read answers the static default
 * ("", 0, false) as Remote Config does. fetch reads the file on a worker thread, activate makes
 * the fetched values the active ones, and every fetch that changes keys tells the update
 * listeners which keys changed.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "remote-config").apply { isDaemon = true } }
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()
    private val listeners = ArrayList<ConfigUpdateListener>()

    private fun <T> async(work: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        worker.execute {
            try {
                source.setResult(synchronized(this) { work() })
            } catch (e: Exception) {
                source.setException(FirebaseRemoteConfigException(e.message ?: "fetch failed"))
            }
        }
        return source.task
    }

    private fun fetchNow() {
        val path = System.getProperty("welnodor.remoteConfig")
        val json = if (path != null && File(path).exists()) JSONObject(File(path).readText()) else JSONObject()
        val values = json.keys().asSequence().associateWith { json.get(it).toString() }
        val changed = (values.keys + (fetched ?: active).keys).filter { values[it] != (fetched ?: active)[it] }.toSet()
        fetched = values
        if (changed.isNotEmpty()) {
            val update = object : ConfigUpdate() {
                override val updatedKeys: Set<String> = changed
            }
            listeners.toList().forEach { it.onUpdate(update) }
        }
    }

    /** Makes the fetched values active; true when that changed them. */
    private fun activateNow(): Boolean {
        val values = fetched ?: return false
        fetched = null
        val changed = values != active
        active = values
        return changed
    }

    fun fetch(): Task<Void?> = async<Void?> { fetchNow(); null }

    fun activate(): Task<Boolean> = async { activateNow() }

    fun fetchAndActivate(): Task<Boolean> = async { fetchNow(); activateNow() }

    fun getString(key: String): String = synchronized(this) { active[key] } ?: ""

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("true", "1", "yes", "on")

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        synchronized(this) { listeners.add(listener) }
        return ConfigUpdateListenerRegistration { synchronized(this) { listeners.remove(listener) } }
    }

    companion object {
        private val default by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = default
    }
}

abstract class ConfigUpdate {
    abstract val updatedKeys: Set<String>
}

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)
