/*
 * Keeps one AppLogger per AccessTokenAppIdPair and feeds event batches into them. addEvents sends
 * each key's batch through getOrCreateState, which builds a logger on first use, and getEventCount
 * adds up the events held by all loggers. Every public method locks the registry, so other threads
 * see a lookup, creation and append as one step.
 */
package app.events

import androidx.datastore.preferences.protobuf.p1_2
import appevents.AccessTokenAppIdPair
import appevents.AppEventCollection
import appevents.AppLogger
import crash.CrashGuard
import welnodor.data.QueryRunner
import sdk.AppContext

class EventStateRegistry {
    val states: HashMap<Any?, Any?>

    constructor(entries: Set<StateEntry>) {
        states = HashMap()
        for (entry in entries) {
            states[entry.key] = entry.value
        }
    }

    @Synchronized
    fun getState(accessTokenAppIdPair: AccessTokenAppIdPair): AppLogger? {
        return states[accessTokenAppIdPair] as AppLogger?
    }

    @Synchronized
    fun getOrCreateState(key: AccessTokenAppIdPair): AppLogger? {
        // A logger is built only when QueryRunner finds a config for the app context. Otherwise
        // null is returned and nothing is stored, so the next call tries again.
        var state = states[key] as AppLogger?
        if (state == null) {
            val context = AppContext.context
            val config = QueryRunner.findConfig(context)
            if (config != null) {
                val attrs = p1_2.i(context)
                state = AppLogger(config, attrs)
            }
        }
        if (state == null) {
            return null
        }
        states[key] = state
        return state
    }

    @Synchronized
    fun addEvents(collection: AppEventCollection) {
        // A collection flagged by CrashGuard, or one whose events throw when read, yields no
        // entries.
        val entries = if (CrashGuard.isObjectCrashing(collection)) null else {
            try { collection.events.entries } catch (e: Throwable) {
                CrashGuard.handleThrowable(e, collection)
                null
            }
        }
        for (entry in entries ?: return) {
            val target = getOrCreateState(entry.key)
            // Keys with no logger drop their events, and the other loggers get theirs appended in
            // batch order.
            target?.let { state ->
                for (event in entry.value) {
                    state.addEvent(event)
                }
            }
        }
    }

    @Synchronized
    fun getKeys(): Set<Any?> {
        return states.keys
    }

    @Synchronized
    fun getEventCount(): Int {
        var count = 0
        for (state in states.values as Collection<AppLogger>) {
            // Each logger is also locked while it is read. A flagged or throwing logger counts as
            // 0, so loggers holding 3 and 5 events, with the second flagged, give 3.
            synchronized(state) {
                count += if (!CrashGuard.isObjectCrashing(state)) {
                    try {
                        state.events.size
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, state)
                        0
                    }
                } else 0
            }
        }
        return count
    }

    constructor(kind: Int) {
        when (kind) {
            2 -> states = HashMap()
            3 -> states = HashMap()
            else -> states = HashMap()
        }
    }
}
