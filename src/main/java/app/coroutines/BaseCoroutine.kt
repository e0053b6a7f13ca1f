/*
 * Base for coroutines that are also the job in their own context: the constructor passes the
 * parent's JobKey.KEY element to D, the context is the parent context plus this instance, and
 * startCoroutine launches a block in one of four CoroutineStart modes. Every result goes through
 * resumeWith into H and then k, and the inherited L reports the final state, sending a FailedState
 * to onCancelled and any other value to onSuccess, so subclasses override only those two hooks.
 */
package app.coroutines

import app.continuation.Continuation2
import app.intrinsics.CancellableStart
import app.intrinsics.CoroutineIntrinsics
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlinx.coroutines.CompletionHandlerException
import kotlinx.coroutines.CoroutineStart

public abstract class BaseCoroutine(parentContext: CoroutineContext, active: Boolean) :
    kotlinx.coroutines.h(active), Continuation2<Any?>, CoroutineScope {

    init {
        // Runs before context is built; a missing JobKey.KEY element passes null, and an element
        // that is not a ParentJob makes the cast throw.
        D(parentContext[JobKey.KEY] as ParentJob?)
    }

    /**
     * The context of this coroutine, which includes this coroutine itself.
     */
    @Suppress("LeakingThis")
    final override val context: CoroutineContext = parentContext + this

    final override val coroutineContext: CoroutineContext
        get() = context

    open fun onSuccess(value: Any?) {}
    open fun onCancelled(cause: Throwable, handled: Boolean) {}

    fun startCoroutine(
        start: CoroutineStart,
        receiver: BaseCoroutine,
        block: Function2<Any?, Continuation2<Any?>, Any?>
    ) {
        // LAZY starts nothing here, DEFAULT and ATOMIC hand the block to helpers, and UNDISPATCHED
        // runs it inline on the caller's thread.
        when (start) {
            CoroutineStart.DEFAULT -> CancellableStart.startCancellable(block, receiver, this)
            CoroutineStart.LAZY -> {}
            CoroutineStart.ATOMIC ->
                CoroutineIntrinsics.intercept(CoroutineIntrinsics.create(block, receiver, this))
                    .resumeWith(Result.success(Unit))
            CoroutineStart.UNDISPATCHED -> {
                // Runs the block right away in the current thread, inside this coroutine's context
                val value = try {
                    val context = this.context
                    // The value returned by b_2.c is kept so the finally block can hand it back to
                    // b_2.a even when the block throws.
                    val oldValue = kotlinx.coroutines.internal.b_2.c(context, null)
                    try {
                        block.invoke(receiver, this)
                    } finally {
                        kotlinx.coroutines.internal.b_2.a(context, oldValue)
                    }
                } catch (e: Throwable) {
                    // A throw from the block completes this coroutine as failed instead of
                    // reaching the caller of startCoroutine.
                    resumeWith(Result.failure(e))
                    return
                }
                // A suspended block resumes this continuation later by itself, so only an
                // immediate value completes the coroutine here.
                if (value !== CoroutineSingletons.COROUTINE_SUSPENDED) resumeWith(Result.success(value))
            }
        }
    }

    final override fun C(exception: CompletionHandlerException) {
        CoroutineUtils.handleException(exception, context)
    }

    final override fun resumeWith(result: Result<Any?>) {
        val exception = result.exceptionOrNull()
        // A failure is wrapped in a FailedState with false as its second argument, while a success
        // passes the raw value, which may be null.
        val state = H(if (exception != null) FailedState(exception, false) else result.getOrNull())
        // When H returns COMPLETING_ALREADY, k is not called for this result.
        if (state === CoroutineUtils.COMPLETING_ALREADY) return
        k(state)
    }

    final override fun L(state: Any?) {
        // The handled flag is read through handledUpdater, and any nonzero value counts as
        // handled.
        if (state is FailedState) onCancelled(state.cause, FailedState.handledUpdater.get(state) != 0)
         else onSuccess(state)

    }

    final override fun p(): String = "${this::class.java.simpleName} was cancelled"
}
