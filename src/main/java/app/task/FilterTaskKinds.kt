/*
 * The kind of the R8-merged app.task.FilterTask that no app caller makes: kind 0, a DataStore
 * preferences edit that writes or removes one preference value and commits it through
 * PreferencesStore, which is not in the code. Left out of the build (left-out.txt).
 */
package app.task

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * The argument fields are untyped, so passing the wrong argument for a kind fails with a
 * ClassCastException inside run, not at construction.
 */
class FilterTaskKinds(private val kind: Int,
                      private val receiver: Any?,
                      private val input: Any?,
                      private val extra: Any?,
                      private val owner: Any?) {

    suspend fun run() {
        when (kind) {
            0 -> {
                val prefs = receiver as MutablePreferences
                val key = extra as Preferences.Key<Any>

                // A null input removes the key instead of storing null. The edited preferences are
                // committed only after this change is made.
                input?.let { prefs[key] = it } ?: prefs.remove(key)
                PreferencesStore.commit(owner as PreferencesStore, prefs)
            }
        }
    }
}
