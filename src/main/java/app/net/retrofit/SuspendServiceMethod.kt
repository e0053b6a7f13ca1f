/*
 * Runs a Retrofit service method declared as a suspend function. The request is adapted into a
 * call, and the continuation is taken from the last argument, where Kotlin passes it to suspend
 * functions. The call is then awaited, with returnsUnit choosing the Unit variant.
 */
package app.net.retrofit

import continuations.Continuation2
import intrinsics.CoroutineSingletons
import okhttp3.Call

class SuspendServiceMethod(
    retrofit: CameraCallback,
    callFactory: Call.Factory,
    responseConverter: Converter,
    val callAdapter: CallAdapter,
    /** When true the call is awaited through the `Unit` variant. */
    val returnsUnit: Boolean,
) : ServiceMethod(retrofit, callFactory, responseConverter) {

    override fun invoke(request: ServiceRequest, args: Array<Any?>): Any? {
        val call = callAdapter.adapt(request) as Call2<Any?>
        val paramIndex = args.size - 1
        val continuation = args[paramIndex] as Continuation2
        return try {
            if (returnsUnit) {
                KotlinExtensions.awaitUnit(call, continuation)
            } else {
                KotlinExtensions.await(call, continuation)
            }
        } catch (e: VirtualMachineError) {
            throw e
        } catch (e: ThreadDeath) {
            throw e
        } catch (e: LinkageError) {
            throw e
        } catch (t: Throwable) {
            KotlinExtensions.suspendAndThrow(t, continuation)
            CoroutineSingletons.COROUTINE_SUSPENDED
        }
    }
}
