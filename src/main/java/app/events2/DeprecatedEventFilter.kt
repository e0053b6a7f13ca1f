/*
 * Loads per-event rules from a JSON settings string fetched for the app id, and removes deprecated
 * events from lists. loadDeprecatedEvents fills two collections held in the companion: a set of
 * deprecated event names and a list of entries with deprecated params. filterDeprecatedEvents
 * reads only the name set, and only while filterEnabled is true.
 */
package app.events2

import com.facebook.appevents.AppEvent
import app.crash.CrashTracker
import app.core.AppContextHolder
import app.util.ListUtils
import org.json.JSONObject
import app.settings.ConfigProvider

class DeprecatedEventFilter {
    /**
     * Synchronized on the instance, so concurrent loads through the same object don't interleave
     * their clear and add steps.
     */
    @Synchronized
    fun loadDeprecatedEvents() {
        if (CrashTracker.isTracked(this)) return
        try {
            val holder = AppContextHolder.getAppId()
            val configValue = ConfigProvider.fetchSettings(holder, false)
            // With no settings, or with a null or empty rules string below, the rules from an
            // earlier load stay in place.
            if (configValue == null) return
            val v = configValue.eventRulesJson
            if (v != null && v.length > 0) {
                val json = JSONObject(v)
                deprecatedEntries.clear()
                val it = json.keys()
                while (it.hasNext()) {
                    val eventName = it.next()
                    // getJSONObject throws if a value is not an object, and the Exception catch
                    // then ends the whole load with only the keys read so far.
                    val eventObj = json.getJSONObject(eventName)
                    if (eventObj != null) {
                        if (eventObj.optBoolean("is_deprecated_event")) {
                            deprecatedEventNames.add(eventName)
                        } else {
                            val depParams = eventObj.optJSONArray("deprecated_param")
                            val params: MutableList<String> = ArrayList()
                            val entry = DeprecatedEventEntry()
                            entry.eventName = eventName
                            entry.deprecatedParams = params
                            // Without a deprecated_param array the entry keeps an empty list
                            // rather than null.
                            if (depParams != null) {
                                entry.deprecatedParams = ListUtils.toStringList(depParams)
                            }
                            deprecatedEntries.add(entry)
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        } catch (t: Throwable) {
            // Only non-Exception throwables such as Errors reach here, because the previous catch
            // silently swallows every Exception, including JSON parse failures.
            CrashTracker.recordCrash(this, t)
            return
        }
    }
    companion object {
        var filterEnabled: Boolean = false
        val deprecatedEntries: MutableList<DeprecatedEventEntry> = ArrayList()
        val deprecatedEventNames: MutableSet<String> = HashSet()
        fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
            if (CrashTracker.isTracked(DeprecatedEventFilter::class.java)) return
            try {
                if (!filterEnabled) return
                val it = events.iterator()
                while (it.hasNext()) {
                    val event = it.next()
                    // Removing through the iterator avoids ConcurrentModificationException, and
                    // events are matched on e_2 against the name set.
                    if (deprecatedEventNames.contains(event.e_2)) it.remove()
                }
            } catch (t: Throwable) {
                CrashTracker.recordCrash(DeprecatedEventFilter::class.java, t)
            }
        }
        val instance: DeprecatedEventFilter = DeprecatedEventFilter()
    }
}
