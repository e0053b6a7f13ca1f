/*
 * Builds a work request for DiagnosticsWorker with a random UUID, a spec `n_2` naming the worker
 * class, and a tag set holding that class name. Before returning, `createRequest` checks the
 * expedited rules on the spec and fills `spec.x` when it is unset. These steps change the spec
 * object the request already holds, so the changes show through `workRequest.spec`.
 */
package app.util

import androidx.work.impl.workers.DiagnosticsWorker
import app.util.d_2
import app.util.h_2
import app.bridge.n_2
import java.util.UUID

class WorkRequest(val workId: UUID, val spec: n_2, tags: Set<String?>) {
    val tags: Set<String?>

    init {
        this.tags = tags
    }

    companion object {
        @JvmStatic
        fun createRequest(): WorkRequest {
            val id = UUID.randomUUID()
            val spec = n_2(id.toString(), c = DiagnosticsWorker::class.java.name)
            val set: Set<String?> = mutableSetOf(DiagnosticsWorker::class.java.name)
            val workRequest = WorkRequest(id, spec, set)
            // True when any of the four checked fields of `spec.j` is set. An expedited spec must
            // have none of them.
            val baseConstraints =
                spec.j.i.isNotEmpty() || spec.j.c || spec.j.d || spec.j.e
            // Each `require` throws `IllegalArgumentException` with its message. So an expedited
            // spec with one of those fields set, or with a positive `g`, aborts `createRequest`
            // before the request is returned.
            if (spec.q_3) {
                require(!baseConstraints) { "Expedited jobs only support network and storage constraints" }
                require(spec.g <= 0) { "Expedited jobs cannot be delayed" }
            }
            // Default tag: the last part of the worker class name, at most 127 characters.
            if (spec.x == null) {
                val className: String = DiagnosticsWorker::class.java.name
                // For `androidx.work.impl.workers.DiagnosticsWorker` the split gives five tokens.
                // The last, DiagnosticsWorker, is 17 characters, so it is kept whole. A name with
                // no dot gives one token and yields the same result as `last()`.
                val tokens: List<String> = className.split(".")
                val klassName: String = if (tokens.size == 1) {
                    tokens[0]
                } else {
                    tokens.last()
                }
                spec.x = if (klassName.length > 127) {
                    klassName.take(127)
                } else {
                    klassName
                }
            }
            val id2 = UUID.randomUUID()
            val id2str = id2.toString()
            // Copy of the spec under a fresh id; the copy is not kept.
            n_2(
                id2str,
                spec.b,
                DiagnosticsWorker::class.java.name,
                spec.d,
                h_2(spec.e),
                h_2(spec.f),
                spec.g,
                spec.h,
                spec.i,
                d_2(spec.j),
                spec.k,
                spec.l,
                spec.m,
                spec.n,
                spec.o,
                spec.p,
                spec.q_3,
                spec.r,
                spec.s,
                v = spec.v,
                w = spec.w,
                x = spec.x
            )
            return workRequest
        }
    }
}
