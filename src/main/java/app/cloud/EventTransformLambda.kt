/*
 * Acts as a two-argument callback whose behavior is chosen by kind. Kind 0 reads an Int count from
 * the second argument, wraps it with the captured object into an EventUploadTask and submits it to
 * the shared executor. Any other kind is one step of a fold over a CoroutineContext. Each step
 * adds one to the running count for an element that matches what the captured object holds under
 * the same key. It rejects a Job that is neither the collector's job nor a scope coroutine beneath
 * it.
 */
package app.cloud

import app.core.AppContext
import app.events.EventUploadTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine
import wj.v

class EventTransformLambda(private val captured: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {

        override fun invoke(first: Any?, second: Any?): Any? {
                when (kind) {
                        0 -> {
                                val count = second as Int
                                val outer = captured
                                val task = EventUploadTask(
                                        7,
                                            count,
                                            outer,
                                        )
                                // Any exception from execute is caught and dropped, and Unit is
                                // returned either way.
                                try {
                                        AppContext.getExecutor().execute(task)
                                } catch (e: Exception) {
                                }
                                return Unit
                        }

                        else -> {
                                // Counts context elements that match the collector's context; Int.MIN_VALUE marks a mismatch
                                val acc = (first as Number).toInt()
                                val element = second as CoroutineContext.Element
                                val key = element.key
                                // just is null when the captured object yields nothing for this
                                // key; the cast to v<*> throws if captured is some other type.
                                val just = (captured as v<*>)?.b?.get(key)
                                if (key === Job) {
                                        var one: Job? = just as Job?
                                        var two: Job = element as Job
                                        // Example: if the element's job is a ScopeCoroutine whose
                                        // parent is one, the loop moves once to that parent,
                                        // matches and breaks, and the step returns acc + 1.
                                        var expectedChild: Job? = two
                                        // Walks up through scope coroutines until the collector's job is reached
                                        while (true) {
                                                if (expectedChild != null) {
                                                        if (expectedChild === one) {
                                                                break
                                                        }
                                                        if (expectedChild is ScopeCoroutine<*>) {
                                                                expectedChild = expectedChild.parent
                                                        } else {
                                                                // A job that is not a scope coroutine ends the walk
                                                                // without a match, and the check below turns that
                                                                // into an error.
                                                                break
                                                        }
                                                } else {
                                                        expectedChild = null
                                                        break
                                                }
                                        }
                                        // When one is null, only a chain that runs out to a null
                                        // parent passes; a plain job with no collector job still
                                        // throws.
                                        if (expectedChild !== one) {
                                                throw IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $expectedChild, expected child of $one.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                        }
                                        // With no collector job, the Job element passes the check
                                        // but is not counted.
                                        if (one != null) {
                                                return acc + 1
                                        } else {
                                                return acc
                                        }
                                } else {
                                        if (element !== just) {
                                                return Int.MIN_VALUE
                                        }
                                        return acc + 1
                                }
                        }
                }
        }
}
