/*
 * Requeues processed events: unless a b.E0 check on the event code returns early, they go back to
 * the head of a_2.a_5.d(), or that list is cleared once the static counter a_2.f has reached five.
 */
package appevents;

import com.facebook.appevents.cloudbridge.a_2;

import java.util.List;

import kotlin.collections.b;

public final class EventFlushTask implements Runnable {

    public final Integer eventCode;
    public final List processedEvents;

    public EventFlushTask(Integer eventCode, List processedEvents) {
        this.eventCode = eventCode;
        this.processedEvents = processedEvents;
    }

    @Override
    public final void run() {
        Integer eventCode = this.eventCode;
        List processedEvents = this.processedEvents;
        a.c_2.h(processedEvents, "$processedEvents");
        if (b.E0(a_2.b_3, eventCode)) {
            return;
        }
        a_2 webRequests = a_2.a_5;

        if (!b.E0(a_2.c, eventCode)) {
            return;
        }

        // Drop the queued events after too many retries, otherwise requeue them
        if (a_2.f >= 5) {
            webRequests.d().clear();
            a_2.f = 0;
        } else {
            webRequests.d().addAll(0, processedEvents);
            // Each requeue counts toward that limit, so the sixth pass here without a reset clears
            // the list instead.
            a_2.f++;
        }
    }
}
