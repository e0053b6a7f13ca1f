/*
 * Wraps callback-based Call objects as suspend functions, and provides a way to throw from a
 * coroutine only after a dispatch. a and b differ only in the mode number passed to CancelHandler
 * and TaskCompleteListener.
 */
package retrofit2

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import network.Call
import network.CancelHandler
import network.TaskCompleteListener

public suspend fun <T> Call<T>.a() : T {
    // CancelHandler, built with this call, runs if the coroutine is cancelled; the continuation
    // goes to the listener given to enqueue, which has to resume it, or the caller stays
    // suspended.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(CancelHandler(this, 0))
        this.enqueue(TaskCompleteListener(continuation, 0))
    }
}

public suspend fun <T> Call<T>.b() : T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(CancelHandler(this, 1))
        this.enqueue(TaskCompleteListener(continuation, 1))
    }
}

public suspend fun suspendAndThrow(e: Throwable): Nothing {
    // Resumes with the exception from a dispatched task instead of throwing directly
    suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(e)
        })
        // Returning COROUTINE_SUSPENDED makes the caller suspend, so the exception reaches it
        // later on Dispatchers.Default rather than on this stack.
        COROUTINE_SUSPENDED
    }
}
