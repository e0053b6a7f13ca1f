/*
 * Waits for a Task to finish and returns its result, with the continuation passed explicitly as in
 * the coroutine calling style. A task that is already complete is answered at once. Otherwise a
 * cancellable wrapper is registered as a completion listener on the direct executor, so the
 * listener runs on whichever thread completes the task.
 */
package util.tasks;

import app.core.CoroutineHelper;
import app.coroutines.context.Continuation2;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

public final class TasksKt {

    public static final <T> Object await(Task<T> task, Continuation2<? super T> continuation) {
        try {
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    // For a finished task, a failure is thrown straight away, and the exception is
                    // checked before cancellation in the same order TaskCompleteListener uses.
                    throw exception;
                }
                if (task.isCanceled()) {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
                return task.getResult();
            } else {
                kotlinx.coroutines.c_2 cancellable =
                        new kotlinx.coroutines.c_2<>(CoroutineHelper.intercepted(continuation), 1);
                // The wrapper is set up before the listener is added, because a task that
                // completes meanwhile may call the listener right away on this thread.
                cancellable.y();
                task.addOnCompleteListener(DirectExecutor.INSTANCE, new TaskCompleteListener(cancellable));
                return cancellable.w();
            }
        } catch (Throwable throwable) {
            // Every throwable, including checked exceptions from the task, leaves through rethrow
            // unchanged, so callers see the original type rather than a wrapper.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
