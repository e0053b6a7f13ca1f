/*
 * Waiter contract: a cancellation check, a resume attempt with a continuation, and completion with
 * a token.
 */
package semaphore;

import app.coroutines.context.Continuation2;

public interface SuspendWaiter {
    boolean isCancelled();

    void completeResume(Object token);

    Object tryResume(Continuation2 cont);
}
