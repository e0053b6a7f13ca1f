/*
 * Runs one of three jobs chosen by `kind`, reading its inputs from five untyped constructor slots.
 * Each slot's meaning and cast depend on `kind`, and a slot of the wrong type fails with
 * `ClassCastException` at its cast. Kind 0 runs a work lambda inside an optional trace section and
 * reports either success or the thrown error to both a task and a completer. Kind 1 blocks on a
 * Play services task and passes its result on. Any other kind builds a product-details query and
 * hands the call a proxy listener.
 */
package app.util

import android.content.Context
import android.os.Trace
import android.util.Log
import androidx.lifecycle.f0_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import app.util.j_2
import app.util.w_2
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import app.net.retrofit.p0_2
import u8.d0_2

class DispatchRunnable(
    val source: Any?,
    val params: Any?,
    val extras: Any?,
    val callbacks: Any?,
    val results: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val self = source as j_2
                val tag  = params as String
                val work = extras as () -> Any?
                val task = callbacks as f0_2<Any?>
                val completer = results as x0.i_2<Any?>
                // Read once into a local, so the begin and end of the trace section are guarded by
                // the same value.
                val tracing = com.bumptech.glide.e_2.q()
                try {
                    if (tracing) {
                        Trace.beginSection(com.bumptech.glide.e_2.y(tag))
                    }
                    // The inner try catches any error from `work`, so the failure is reported
                    // rather than thrown. The outer `finally` ends the trace section on both
                    // paths.
                    try {
                        work()
                        // On success, task and completer both receive `j_2.c`. On failure, task
                        // receives the error wrapped in `w_2` and completer receives the raw
                        // Throwable.
                        val success = j_2.c
                        task.k(success)
                        completer.b(success)
                    } catch (th: Throwable) {
                        task.k(w_2(th))
                        completer.d(th)
                    }
                } finally {
                    if (tracing) {
                        Trace.endSection()
                    }
                }
            }

            1 -> {
                val discard = source as be.d_2
                val task = params as TaskCompletionSource<pe.e_2>
                val context = extras as Context
                val callbackTarget = callbacks as de.c_2
                val resultTarget = results as xe.n_2
                try {
                    // `Tasks.await` blocks the calling thread until the task completes and throws
                    // `IllegalStateException` on the main thread. If the wait is interrupted or
                    // the task fails, the error is rethrown as `RuntimeException` and `discard.d`
                    // is never called.
                    val result: pe.e_2 = Tasks.await(task.task)
                    discard.d(context, result, callbackTarget, resultTarget)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }

            else -> {
                val client      = source as u8.w_2
                val queryResult = params as u8.c0_2
                val products    = extras as List<*>
                val callback    = callbacks as u8.s_2
                val purchases   = results as LinkedHashMap<*, *>
                // The whole branch runs only when `g9.a_2.b` returns false for the class. Any
                // Throwable inside is passed to `g9.a_2.a` with the class instead of propagating.
                if (!g9.a_2.b(u8.w_2::class.java)) {
                    try {
                        val listenerClass = client.m as Class<*>
                        val resultData: Any? = client.g(queryResult, products)
                        // A null from `client.g` makes `callback.a(false)` the only outcome, and
                        // no listener is built.
                        if (resultData == null) {
                            Log.w("u8.w", "Failed to build GPBL 8 query product details parameters")
                            callback.a(false)
                        } else {
                            // The proxy implements the single interface held in `client.m`. Every
                            // call on it goes to a `p0_2` handler built with mode 4 and holding
                            // products, purchases and callback.
                            val listener = Proxy.newProxyInstance(
                                listenerClass.getClassLoader(),
                                arrayOf(listenerClass),
                                p0_2(
                                    client, arrayOf(products, purchases, callback), 4
                                )
                            )
                            val FakeClazz = client.b as Class<*>
                            val method = client.t as Method
                            // `NC` stays null when `g9.a_2.b(client)` is true or when reading
                            // `client.a` throws. `d0_2.k` is still called in that case.
                            var NC: Any? = null
                            if (!g9.a_2.b(client)) {
                                try {
                                    NC = client.a
                                } catch (th: Throwable) {
                                    g9.a_2.a(th, client)
                                }
                            }
                            d0_2.k(FakeClazz, method, NC, resultData, listener)
                        }
                    } catch (th2: Throwable) {
                        g9.a_2.a(th2, u8.w_2::class.java)
                    }
                }
            }
        }
    }
}
