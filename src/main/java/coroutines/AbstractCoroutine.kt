/*
 * Base for a coroutine that is also its own Job and the continuation of its body. The constructor
 * links it to the parent job found in the given context, and its context is that parent context
 * with this coroutine added. start launches the body in one of four modes. When the body finishes,
 * resumeWith moves the job toward completion, and onCompletionInternal later passes a normal value
 * to onCompleted or a CompletedExceptionally to onCancelled, both empty hooks for subclasses.
 */
package coroutines

import androidx.datastore.preferences.protobuf.p1_2
import androidx.fragment.app.d0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import threadcontext.ThreadContexts

@Suppress("UNCHECKED_CAST")
public abstract class AbstractCoroutine<in T>(
    parentContext: CoroutineContext,
    active: Boolean
) : JobSupport(active), Continuation<T>, CoroutineScope {
    init {
        // Runs before context is built, so the parent job is read from parentContext itself.
        initParentJob(parentContext[ElementKey.jobKey] as Job?)
    }

    @Suppress("LeakingThis")
    final override val context: CoroutineContext = parentContext + this
    final override val coroutineContext: CoroutineContext get() = context

    final override fun handleCompletionException(exception: d0_2) {
        DebugUtils.handleException(exception, context)
    }

    public open fun onCompleted(value: T) {}

    // Ordinal 0 starts cancellable, 1 does nothing, 2 resumes through the interceptor, 3 runs in place
    public fun start(start: CoroutineStart, receiver: AbstractCoroutine<*>, block: suspend AbstractCoroutine<*>.() -> T) {
        when (start.ordinal) {
            0 -> p1_2.m(block, receiver, this)
            1 -> {}
            2 -> block.createCoroutineUnintercepted(receiver, this).intercepted().resumeWith(Result.success(Unit))
            3 -> {
                // Mode 3 runs the body on the calling thread with the coroutine's thread context
                // installed; finally restores the old state even if the body throws.
                val value = try {
                    val context = this.context
                    val oldState = ThreadContexts.updateThreadContext(context, null)
                    try {
                        (block as Function2<AbstractCoroutine<*>, Continuation<T>, Any?>).invoke(receiver, this)
                    } finally {
                        ThreadContexts.restoreThreadContext(context, oldState)
                    }
                } catch (e: Throwable) {
                    // A synchronous throw completes the coroutine as failed and skips the success
                    // path.
                    resumeWith(Result.failure(e))
                    return
                }
                // A suspended body finishes later through resumeWith, so only an immediate value
                // completes here.
                if (value !== COROUTINE_SUSPENDED) {
                    resumeWith(Result.success(value as T))
                }
            }
            else -> throw d0_2()
        }
    }

    final override fun resumeWith(result: Result<T>) {
        val exception = result.exceptionOrNull()
        // Failures are wrapped as CompletedExceptionally with false as the first argument; a
        // success value, null included, is passed as is.
        val state = if (exception != null) CompletedExceptionally(false, exception) else result.getOrNull()
        val token = makeCompletingOnce(state)
        if (token === DebugUtils.retrySymbol) return
        afterResume(token)
    }

    final override fun nameString(): String =
        "${javaClass.simpleName} was cancelled"

    final override fun onCompletionInternal(state: Any?) {
        if (state !is CompletedExceptionally) {
            val value = state as T
            onCompleted(value)
        } else {
            val cause = state.cause
            val handled = CompletedExceptionally.handledUpdater.get(state) != 0
            onCancelled(handled, cause)
        }
    }

    public open fun onCancelled(handled: Boolean, cause: Throwable) {}
}
