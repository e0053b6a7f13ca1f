/*
 * Keeps four of the nine constructor arguments as read-only properties.
 */
package j1

import com.facebook.appevents.codeless.internal.EventBinding.ActionType
import com.facebook.appevents.codeless.internal.EventBinding.MappingMethod

class a(
    eventName: String?,
    method: MappingMethod,
    type: ActionType,
    appVersion: String?,
    path: ArrayList<*>?,
    parameters: ArrayList<*>?,
    componentId: String?,
    pathType: String?,
    activityName: String?
) {
    /**
     * From a to d, these hold the event name, path list, parameter list and activity name in that
     * order, and any of them may be null.
     */
    val a: String?
    val b: ArrayList<*>?
    val c: ArrayList<*>?
    val d: String?

    init {
        this.a = eventName
        this.b = path
        this.c = parameters
        this.d = activityName
    }
}
