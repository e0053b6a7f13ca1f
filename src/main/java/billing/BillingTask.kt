/*
 * A Callable that runs one of several background jobs on target, chosen by kind. Kind 1 is the
 * biggest job. Under the client's lock it reads the connection state, probes billing API levels
 * from 25 down to 3 (first for subscriptions, then for in-app items), sets feature flags from the
 * in-app level it finds and reports one result through the s_2 object. Kind 5 draws a view held by
 * a weak reference into a small Base64 JPEG. The default kind marks an a_2 task as started, runs
 * it at background priority and always finishes it with a(null).
 */
package billing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.google.android.gms.internal.measurement.zzt
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzib
import com.google.android.gms.internal.play_billing.zzie
import com.google.android.gms.internal.play_billing.zzig
import com.google.android.gms.internal.play_billing.zzjo
import com.google.android.gms.internal.play_billing.zzjv
import com.google.android.gms.measurement.internal.zzbg
import g7.b0_2
import g7.b_2
import g7.s_2
import g7.z_2
import gb.j1
import gb.t3_2
import gb.w0_2
import k7.c_2
import s2.a_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

/**
 * Callable shared by several background jobs; [kind] selects which job runs on [target].
 */
class BillingTask(@JvmField val target: Any, @JvmField val kind: Int) : Callable<Any?> {

    /**
     * The event and origin are not used: only the service is kept, as kind 3.
     */
    constructor(service: j1, event: zzbg, origin: String) : this(service, 3)

    /**
     * A weak reference keeps the queued job from keeping the view alive.
     */
    constructor(view: View) : this(WeakReference(view), 5)

    @Throws(IOException::class)
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                (target as Runnable).run()
                null
            }
            1 -> {
                // Finds the highest billing API levels supported for subscriptions and in-app items.
                val supportCheck = target as s_2
                val client = supportCheck.e
                // Under the client.a lock, a state of 3 ends the whole call with null before any
                // probing. Otherwise error is true only when the state is 1.
                val error = synchronized(client.a) {
                    if (client.b == 3) {
                        return null
                    }
                    client.b == 1
                }
                // TextUtils.isEmpty(null) returns true, so extraParams is null and every probe
                // below uses zzw.
                val extraParams = if (!TextUtils.isEmpty(null)) Bundle().apply {
                    putString("accountName", null)
                    zzc.zzc(this, client.c, client.d, client.B)
                } else null
                var level: zzie = zzie.REASON_UNSPECIFIED
                // The service is read under the same lock. If it is null, the connection is reset
                // with o(0) and result j is both logged and reported.
                val service = synchronized(client.a) { client.i }
                if (service == null) {
                    val connection = supportCheck.e
                    connection.o(0)
                    val attempt = supportCheck.d
                    val result = b0_2.j
                    connection.n(attempt, zzie.SERVICE_RESET_TO_NULL, result)
                    supportCheck.c(result)
                } else {
                    val connection = supportCheck.e
                    val packageName = connection.g.packageName
                    var supportResult = 3
                    var subsLevel = 25
                    try {
                        // Stops at the first level that returns 0. If the service supports up to
                        // 17, levels 25 to 18 fail and subsLevel ends at 17. If nothing succeeds,
                        // subsLevel becomes 0.
                        while (true) {
                            if (subsLevel < 3) {
                                subsLevel = 0
                                break
                            }
                            supportResult = if (extraParams == null) {
                                service.zzw(subsLevel, packageName, "subs")
                            } else {
                                service.zzc(subsLevel, packageName, "subs", extraParams)
                            }
                            if (supportResult == 0) {
                                zzc.zzm("BillingClient", "highestLevelSupportedForSubs: $subsLevel")
                                break
                            }
                            subsLevel--
                        }
                        connection.k = subsLevel >= 3
                        if (subsLevel < 3) {
                            level = zzie.SUBSCRIPTIONS_NOT_SUPPORTED
                            zzc.zzm("BillingClient", "In-app billing API does not support subscription on this device.")
                        }
                        // connection.l changes only when a probe succeeds. If every level fails,
                        // it keeps its earlier value and supportResult holds the answer for level
                        // 3.
                        for (i in 25 downTo 3) {
                            supportResult = if (extraParams == null) {
                                service.zzw(i, packageName, "inapp")
                            } else {
                                service.zzc(i, packageName, "inapp", extraParams)
                            }
                            if (supportResult == 0) {
                                connection.l = i
                                zzc.zzm("BillingClient", "mHighestLevelSupportedForInApp: $i")
                                break
                            }
                        }
                        val levelSupport = connection.l
                        connection.l = levelSupport
                        // Each flag is a threshold on the in-app level. With l = 17, flags r, q,
                        // p, o, n and m are true and s through x are false.
                        connection.x = levelSupport >= 26
                        connection.w = levelSupport >= 24
                        connection.v = levelSupport >= 21
                        connection.u = levelSupport >= 20
                        connection.t = levelSupport >= 19
                        connection.s = levelSupport >= 18
                        connection.r = levelSupport >= 17
                        connection.q = levelSupport >= 16
                        connection.p = levelSupport >= 15
                        connection.o = levelSupport >= 14
                        connection.n = levelSupport >= 9
                        connection.m = levelSupport >= 6
                        if (levelSupport < 3) {
                            level = zzie.ONE_TIME_PRODUCT_NOT_SUPPORTED
                            zzc.zzn("BillingClient", "In-app billing API version 3 is not supported on this device.")
                        }
                        // supportResult here comes from the last in-app probe, so it is 0 whenever
                        // any in-app level was supported.
                        b_2.s(connection, supportResult)
                    } catch (exception: Exception) {
                        zzc.zzo("BillingClient", "Exception while checking if billing is supported; try to reconnect", exception)
                        // DeadObjectException is a subclass of RemoteException, so it has to be
                        // tested first to get its own reason.
                        val isInterrupted = exception is DeadObjectException
                        val reason = when {
                            isInterrupted -> zzie.IS_BILLING_SUPPORTED_DEAD_OBJECT_EXCEPTION
                            exception is RemoteException -> zzie.IS_BILLING_SUPPORTED_REMOTE_EXCEPTION
                            exception is SecurityException -> zzie.IS_BILLING_SUPPORTED_SECURITY_EXCEPTION
                            else -> zzie.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION
                        }
                        // Only the generic service-call case gets extra details from z_2.a.
                        val details = if (reason == zzie.IS_BILLING_SUPPORTED_SERVICE_CALL_EXCEPTION) {
                            z_2.a(exception)
                        } else null
                        supportCheck.e.o(0)
                        // A dead service maps to result j and every other failure to h. The result
                        // is reported and delivered, then the call returns early.
                        supportCheck.b(if (isInterrupted) b0_2.j else b0_2.h, reason, details, error)
                        supportCheck.c(if (isInterrupted) b0_2.j else b0_2.h)
                        return null
                    }
                    // A failed last in-app probe reports result b with the reason gathered above,
                    // such as ONE_TIME_PRODUCT_NOT_SUPPORTED.
                    if (supportResult != 0) {
                        val result = b0_2.b
                        supportCheck.b(result, level, null, error)
                        supportCheck.c(result)
                    } else {
                        // Logging failures are caught, so supportCheck.c(b0_2.i) below still runs.
                        try {
                            val requestId = supportCheck.a(error)
                            if (error) {
                                supportCheck.e.m(zzib.zzc().also { builder ->
                                    builder.zzo(6)
                                    builder.zzn(zzjv.zzc().apply {
                                        // The first flag records whether d is above zero, and d
                                        // itself is logged next to it.
                                        this.zza(supportCheck.d > 0)
                                        this.zzl(supportCheck.d)
                                        if (requestId != null) {
                                            this.zzm(requestId)
                                        }
                                    })
                                }.zze() as zzib)
                            } else {
                                supportCheck.e.h.m0(zzjo.zzc().apply {
                                    this.zza(zzig.zzc().apply { zzo(0) })
                                    if (requestId != null) {
                                        this.zzl(requestId)
                                    }
                                }.zze() as zzjo)
                            }
                        } catch (exception: Throwable) {
                            zzc.zzo("BillingClient", "Unable to log.", exception)
                        }
                        supportCheck.c(b0_2.i)
                    }
                }
                null
            }
            2 -> zzt((target as w0_2).d0)
            3 -> {
                val service = target as j1
                service.a.A()
                val worker = service.a.Y
                t3_2.S(worker)
                worker.A()
                // This kind always throws once the calls above return, and never returns a value.
                throw IllegalStateException("Unexpected call on client side")
            }
            4 -> {
                val cache = target as c_2
                // Locks the cache object itself. The work is skipped while Z is null, and c0 is
                // reset to 0 only when e0() is true.
                synchronized(cache) {
                    if (cache.Z != null) {
                        cache.l0()
                        if (cache.e0()) {
                            cache.j0()
                            cache.c0 = 0
                        }
                    }
                }
                null
            }
            5 -> {
                // Returns a low-quality JPEG of the view as Base64, or an empty string when it cannot be drawn.
                val view = (target as WeakReference<*>).get() as View?
                val encoded: String
                // A view that has been collected, or that has zero width or height, gives an empty
                // string.
                if (view != null && view.width != 0 && view.height != 0) {
                    // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080x1920 view needs
                    // 4,147,200 bytes before compression.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
                    view.draw(Canvas(bitmap))
                    val stream = ByteArrayOutputStream()
                    // Quality 10 on the 0–100 scale keeps the encoded image small at the cost of
                    // detail.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
                    // NO_WRAP produces one line with no line breaks.
                    encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
                } else {
                    encoded = ""
                }
                encoded
            }
            else -> {
                val task = target as a_2
                // The started flag is set before any work, so it is set even when the work fails.
                task.e.set(true)
                try {
                    // Priority 10 is Android's THREAD_PRIORITY_BACKGROUND.
                    android.os.Process.setThreadPriority(10)
                    task.X.c()
                    Binder.flushPendingCommands()
                } catch (throwable: Throwable) {
                    try {
                        // On failure, d is set and the throwable is rethrown. The finally block
                        // still calls a(null), so a(null) runs exactly once on either path.
                        task.d.set(true)
                        throw throwable
                    } finally {
                        task.a(null)
                    }
                }
                // On success, a(null) finishes the task and the call returns null.
                task.a(null)
                null
            }
        }
    }
}
