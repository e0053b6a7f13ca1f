/*
 * Turns a list of app events into a Bundle for a remote-service request. buildEventBundle stores
 * the event type's a value and the app id, and for CUSTOM_APP_EVENTS it adds the JSON array built
 * by serializeEvents. serializeEvents filters a copy of the events through DeprecatedEventFilter,
 * reads a flag from ConfigProvider and collects each event's a_2. Both methods return null when
 * CrashTracker reports them as tracked or when anything throws, and they record the throwable
 * before returning.
 */
package analytics

import android.os.Bundle
import app.crash.CrashTracker
import app.events2.DeprecatedEventFilter
import app.settings.ConfigProvider
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import org.json.JSONArray

object AppEventSerializer {

    @JvmStatic
    fun buildEventBundle(type: RemoteServiceWrapper.EventType, appId: String?, appEvents: List<AppEvent>): Bundle? {
        // While CrashTracker reports this class, no work is done and the caller gets a null
        // Bundle.
        if (CrashTracker.isTracked(AppEventSerializer::class.java)) {
            return null
        }
        try {
            val bundle = Bundle()
            bundle.putString("event", type.a)
            bundle.putString("app_id", appId)
            if (RemoteServiceWrapper.EventType.CUSTOM_APP_EVENTS == type) {
                val jsonArray = serializeEvents(appId, appEvents)
                // A null from serializeEvents makes the !! throw, and the catch then returns null;
                // an empty array also gives null, so zero kept events never produce a bundle.
                if (jsonArray!!.length() == 0) {
                    return null
                }
                bundle.putString("custom_events", jsonArray.toString())
            }
            return bundle
        } catch (e: Throwable) {
            CrashTracker.recordCrash(AppEventSerializer::class.java, e)
            return null
        }
    }

    fun serializeEvents(appId: String?, appEvents: List<AppEvent>): JSONArray? {
        if (CrashTracker.isTracked(this)) {
            return null
        }
        try {
            val jsonArray = JSONArray()
            // The filter works on a copy, so the caller's list is left as it was.
            val events = appEvents.toMutableList()
            DeprecatedEventFilter.filterDeprecatedEvents(events)
            var includeImplicit = false
            // A failing config lookup only leaves includeImplicit false, so such events are
            // dropped without aborting the whole serialization.
            if (!CrashTracker.isTracked(this)) {
                try {
                    val settings = ConfigProvider.getConfig(appId, false)
                    if (settings != null) {
                        includeImplicit = settings.value
                    }
                } catch (e: Throwable) {
                    CrashTracker.recordCrash(this, e)
                }
            }
            for (appEvent in events) {
                // With includeImplicit false, an event whose c_2 is true is dropped and one whose
                // c_2 is false is kept; with it true, every event that survived filtering is kept.
                if (!appEvent.c_2 || includeImplicit) {
                    jsonArray.put(appEvent.a_2)
                }
            }
            return jsonArray
        } catch (e: Throwable) {
            CrashTracker.recordCrash(this, e)
            return null
        }
    }
}
