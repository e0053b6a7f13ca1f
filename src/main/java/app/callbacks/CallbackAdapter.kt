/*
 * Bundles several unrelated callbacks into one class that implements many interfaces, and each
 * override casts the shared `target` to the one type it needs. A mismatched target fails at that
 * cast. `attempt` is read differently by each override: as a retry count, a batch id, a token or a
 * position. `kind` matters only in `invoke`.
 */
package app.callbacks

import android.hardware.camera2.TotalCaptureResult
import android.view.View
import app.callbacks.e1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.sidesheet.SideSheetBehavior
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import app.flow.ConnectionStatus
import sync.FirestoreSyncAction

class CallbackAdapter(val target: Any, val attempt: Int, val kind: Int) :
    x2.k_2<Any?>, OnFailureListener, v1.n_2, Continuation<Any?, Any?>, c0.a_2, ye.q_2<Any?> {

    /**
     * This constructor fixes `kind` to 3, which `invoke` treats like any other non-zero kind.
     */
    constructor(attempt: Int, target: FirestoreManager) : this(target, attempt, 3)

    override fun apply(t: Any?): yc.b_2 {
        val c = target as q.h0_2
        val m = attempt
        val u = t as TotalCaptureResult
        // Both branches forward the capture result to `c.i.a`; only a passing check first sets
        // `c.g` to `q.h0_2.k`.
        return if (q.o0_2.g(u, m)) {
            c.g = q.h0_2.k
            c.i.a(u)
        } else {
            c.i.a(u)
        }
    }

    // Removes the mutation batch with the given id; it has to exist.
    override fun get(): Any? {
        val r = target as te.g
        val queue = r.c
        val batchId = attempt
        // The query reads at most the first 1,000,000 bytes of the mutations column, because that
        // limit is bound as parameter 1. The row must match both the uid and the batch id.
        val query = (queue.b as te.y_2).g("SELECT SUBSTR(mutations, 1, ?) FROM mutations "
                + "WHERE uid = ? AND batch_id = ?")
        query.k(1000000, queue.e as String, batchId)
        val batch: ve.i_2? = query.S().use { cursor ->
            if (cursor.moveToFirst()) queue.f(cursor.getBlob(0), batchId) else null
        }
        h7.a_2.g(batch != null, "Attempt to reject nonexistent batch!")
        r.c.x(batch)
        r.c.s()
        r.d.O(batchId)
        val f = r.f
        // The batch's `b()` value is used twice: mapped through `f.b.x` for `f.M`, then passed to
        // `f.z` for the returned value.
        val keys = batch!!.b()
        f.M((f.b as l9.b_2).x(keys))
        return r.f.z(batch.b())
    }

    override fun i(view: View?): Boolean {
        val c = target as SideSheetBehavior<*>
        val a = attempt
        c.v(a)
        return true
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> {
                val h = target as e1_2
                val t = listener as u2.g0_2
                val a = h.a
                // Kind 0 passes only `attempt` to `q`; every other kind passes `s` and `attempt`
                // to `d`.
                t.q(attempt)
            }
            else -> {
                val s = target as u2.u_2
                val t = listener as u2.g0_2
                val position = attempt
                t.d(s, position)
            }
        }
    }

    // Retries up to five times before reporting UNKNOWN.
    override fun onFailure(e: Exception) {
        val a = target as FirestoreManager
        // Attempts 0 to 4 schedule a new `FirestoreSyncAction` with the next count. For example, a
        // failure at attempt 4 schedules attempt 5, and a failure there sets the status to
        // UNKNOWN.
        if (attempt < 5) sj.f0_2.u(a.scope, sj.o0_2.b, null, FirestoreSyncAction(attempt + 1, a, null), 2)
        else a.connectionStatus.k(ConnectionStatus.UNKNOWN)
    }

    override fun then(task: Task<Any?>): Any? {
        val token = attempt
        val a = target as pe.d_2
        synchronized(a) {
            // The lock on `a` keeps the token comparison and the response together. If `a.g`
            // changed after this request began, the result is dropped and `a.n()` starts over.
            if (token != a.g) {
                k8.g.d(
                    1, "FirebaseAuthCredentialsProvider",
                    "getToken aborted due to token change"
                )
                return a.n()
            } else {
                if (task.isSuccessful) {
                    return Tasks.forResult((task.result as nd.h_2).a)
                } else {
                    return Tasks.forException<Any?>(task.exception)
                }
            }
        }
    }

    fun onBillingSetupResult(billingResult: g7.f) {
        val a = target as BillingClientLifecycle
        val BASE = billingResult.a
        when (BASE) {
            // Code 12 restarts at attempt 1 instead of advancing the count. Other codes retry up
            // to attempt 5, then post an empty string.
            12 -> {
                a.queryProductDetails(1)
                return
            }
            else -> {
                if (attempt < 5) {
                    a.queryProductDetails(attempt + 1)
                } else {
                    (a.restoreResult.value as androidx.lifecycle.f0_2<String>).k("")
                }
            }
        }
    }

}
