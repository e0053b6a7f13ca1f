/*
 * Bridges a finished Task to a cancellable coroutine callback. A failure resumes the callback with
 * a wrapped exception, a cancellation cancels it, and success resumes it with the task's result.
 */
package util.tasks;

import app.core.CoroutineHelper;
import app.coroutines.CancellableCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener<TResult> implements OnCompleteListener {
    public final CancellableCallback<Object> $continuation;

    @Override
    public final void onComplete(Task task) {
        // The exception is checked before the cancelled flag, so a task with a non-null exception
        // is always reported as a failure.
        Exception exception = task.getException();
        if (exception == null) {
            if (task.isCanceled()) {
                $continuation.cancel(null);
            } else {
                $continuation.resumeWith(task.getResult());
            }
        } else {
            $continuation.resumeWith(CoroutineHelper.createFailure(exception));
        }
    }

    public TaskCompleteListener(CancellableCallback<Object> continuation) {
        this.$continuation = continuation;
    }
}
