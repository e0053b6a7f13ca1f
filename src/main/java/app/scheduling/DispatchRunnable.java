/*
 * Defers one of three static calls as a Runnable. The kind picks the call, and the target plus up
 * to three arguments are stored as plain Objects. They are cast to the expected types only when
 * run executes.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;

import java.util.List;

/**
 * Fields are untyped, so a mismatch between kind and argument types shows up only as a
 * ClassCastException when run executes, not at construction.
 */
public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object target;
    public final Object third;
    public final int kind;

    /**
     * The target comes first in the constructor but is passed first to each call, ahead of first,
     * second and third.
     */
    public DispatchRunnable(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // The kind selects which deferred call to run.
        switch (this.kind) {
            case 0:
                // Kind 0 needs a DefaultScheduler, a TransportContext, a TransportScheduleCallback
                // and an EventInternal, in that order.
                DefaultScheduler.a((DefaultScheduler) this.target, (TransportContext) this.first, (TransportScheduleCallback) this.second, (EventInternal) this.third);
                break;
            case 1:
                // Kind 1 needs a FirestoreClient, a Query, a List and a TaskCompletionSource.
                FirestoreClient.p((FirestoreClient) this.target, (Query) this.first, (List) this.second, (TaskCompletionSource) this.third);
                break;
            default:
                // Every kind other than 0 and 1 lands here and needs a FirestoreClient, a
                // TaskCompletionSource, a Context and FirebaseFirestoreSettings.
                FirestoreClient.g((FirestoreClient) this.target, (TaskCompletionSource) this.first, (Context) this.second, (FirebaseFirestoreSettings) this.third);
        }
    }
}
