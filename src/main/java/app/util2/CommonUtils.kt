/*
 * Stateless helpers: assertion checks that throw AssertionError, mantissa extraction from a
 * double, an endpoint string kept in activity preferences, CacheRequest component builders, a
 * child-view search, and conversion of a Subtitle into TimedCues for a Consumer. emitRange drives
 * the subtitle path. It picks the first event at or after the window start, emits any partial cue
 * before that event, and calls emitCell for each later event. When outputAll is set it then wraps
 * round to the earlier events.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import androidx.camera.lifecycle.c_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.f0_2
import app.AppUtils
import app.callbacks.BillingFlowParams
import cache.CacheRequest
import components.Component
import components.Dependency
import consumers.Consumer
import context.EmptyContext
import sj.CoroutineLauncher
import factory.InstanceFactory
import functions.CoroutineBody
import functions.Producer
import helpers.TracedTask
import helpers.Tracer
import java.util.concurrent.Executor
import logging.AppLogger
import room.RoomUtils
import subtitles.OutputOptions
import subtitles.Subtitle
import subtitles.TimedCues

object CommonUtils {

    fun checkState(z: Boolean, s: String, vararg objArr: kotlin.Any?) {
        if (!z) fail(s, *objArr)
    }

    fun checkNotNull(obj: kotlin.Any?, s: String, vararg objArr: kotlin.Any?) {
        if (obj == null) fail(s, *objArr)
    }

    /**
     * Always throws, formatting s with objArr; the Nothing return type lets callers use it as an
     * expression. A malformed format string raises IllegalFormatException instead.
     */
    fun fail(s: String, vararg objArr: kotlin.Any?): kotlin.Nothing {
        throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(s, *objArr))
    }

    /**
     * Math.getExponent returns 1024 only for NaN and infinity, so every finite double passes, zero
     * and subnormals included.
     */
    fun isNormalValue(d: Double): Boolean {
        return Math.getExponent(d) <= 1023
    }

    // Mantissa bits of the value, with the implicit leading bit for non-subnormal values.
    fun doubleToMantissaBits(d: Double): Long {
        RoomUtils.check("not a normal value", isNormalValue(d))
        val exponent = Math.getExponent(d)
        val mantissa = java.lang.Double.doubleToRawLongBits(d) and 4503599627370495L
        // getExponent reports -1023 for zero and subnormals, which lack the implicit bit, so their
        // mantissa is shifted left once instead.
        if (exponent == -1023) {
            return mantissa shl 1
        }
        return mantissa or 4503599627370496L
    }

    fun describeClass(obj: kotlin.Any): BillingFlowParams {
        return BillingFlowParams(obj.javaClass.simpleName)
    }

    /**
     * getPreferences(0) is private to this activity's class, so getEndPoint reads the value back
     * only from an activity of that same class.
     */
    fun saveEndPoint(activity: Activity, endpoint: String) {
        val edit: SharedPreferences.Editor = activity.getPreferences(0).edit()
        edit.putString("END_POINT", endpoint)
        edit.apply()
    }

    fun getEndPoint(activity: FragmentActivity): String {
        return activity.getPreferences(0).getString("END_POINT", "") ?: ""
    }

    /**
     * Serves a prebuilt CacheRequest, whereas buildRequestComponent requires a Context and leaves
     * construction to c_2.
     */
    fun buildCacheComponent(name: String, baseUrl: String): Component {
        val obj = CacheRequest(name, baseUrl)

        val builder = Component.builder(CacheRequest::class.java)
        builder.type = 1
        val factory = InstanceFactory(obj)
        builder.factory = factory
        return builder.build()
    }

    fun buildRequestComponent(cacheDir: String?, logger: AppLogger): Component {
        val builder = Component.builder(CacheRequest::class.java)
        builder.type = 1
        builder.add(Dependency.required(Context::class.java))
        val factory = c_2(6, cacheDir, logger)
        builder.factory = factory
        return builder.build()
    }

    /**
     * Only the direct children's subtrees are searched and the first match wins; the given view
     * itself is never tested.
     */
    fun findChildView(view: View, id: Int): View? {
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childView = view.getChildAt(i).findViewById<View>(id)
                if (childView != null) return childView
            }
        }
        return null
    }

    fun emitRange(
        input: Subtitle,
        range: OutputOptions,
        consumer: Consumer
    ) {
        val inputWindowStart = range.startTime
        // -9223372036854775807L marks an unset start time
        val inputFirstPeriodIndex = if (inputWindowStart == -9223372036854775807L) 0 else {
            val p = input.nextEventIndex(inputWindowStart)
            val x = if (p == -1) input.eventCount() else p
            if (x > 0 && input.eventTime(x - 1) == inputWindowStart) x - 1 else x
        }

        var outputFirstPeriodIncluded = false
        // A partial cue from the start up to the first chosen event is emitted when cues are
        // active at the start. With events at 0, 10, 20, 30, start 15 and first index 2, this
        // gives a cue at 15 lasting 5.
        if (inputWindowStart != -9223372036854775807L && inputFirstPeriodIndex < input.eventCount()) {
            val seekTime = input.cuesAt(inputWindowStart)
            val inputChildStart = input.eventTime(inputFirstPeriodIndex)
            if (seekTime.isNotEmpty()) {
                val outputOffsetUs = range.startTime
                if (outputOffsetUs < inputChildStart) {
                    outputFirstPeriodIncluded = true
                    consumer.accept(
                        TimedCues(
                            outputOffsetUs,
                            inputChildStart - outputOffsetUs,
                            seekTime
                        )
                    )
                }
            }
        }

        // emitCell throws on the last event unless it has no cues, so the last event must carry
        // none.
        for (j in inputFirstPeriodIndex until input.eventCount()) {
            emitCell(input, j, consumer)
        }

        // Wraps round to the earlier events. In the example count drops to 1, event 0 is emitted,
        // and the tail cue runs from 10 for 15 - 10 = 5, splitting event 1 at the start time.
        if (range.outputAll) {
            var count = inputFirstPeriodIndex
            if (outputFirstPeriodIncluded) --count

            for (j in 0 until count) {
                emitCell(input, j, consumer)
            }

            if (outputFirstPeriodIncluded) {
                val seekTime2 = input.cuesAt(inputWindowStart)
                val inputChildStart2 = input.eventTime(count)
                consumer.accept(
                    TimedCues(
                        inputChildStart2,
                        inputWindowStart - input.eventTime(count),
                        seekTime2
                    )
                )
            }
        }
    }

    /**
     * Spans event i to event i + 1; no cues or a non-positive span emits nothing.
     */
    fun emitCell(subtitle: Subtitle, i: Int, consumer: Consumer) {
        val seekTime = subtitle.cuesAt(subtitle.eventTime(i))
        if (seekTime.isEmpty()) return

        val lastIndex = subtitle.eventCount() - 1
        if (i == lastIndex) {
            throw IllegalStateException()
        }
        val duration = subtitle.eventTime(i + 1) - subtitle.eventTime(i)

        if (duration > 0) consumer.accept(
            TimedCues(
                subtitle.eventTime(i),
                duration,
                seekTime
            )
        )
    }

    fun runBlockingCoroutine(
        block: CoroutineBody
    ): kotlin.Any? {
        // Clears the interrupt flag before blocking.
        Thread.interrupted()
        // Returns whatever CoroutineLauncher.runBlocking yields for block wrapped in p_2, under
        // EmptyContext.
        val task = androidx.lifecycle.p_2(block, null)
        return CoroutineLauncher.runBlocking(EmptyContext.INSTANCE, task)
    }


    fun runTraced(
        tracer: Tracer,
        label: String,
        executor: Executor,
        producer: Producer?
    ): Tracer {
        // The f0_2 state seeded with Tracer.INITIAL is shared only with the TracedTask; the caller
        // gets a new Tracer, neither tracer nor this state.
        val state = f0_2(Tracer.INITIAL)
        AppUtils.runTask(TracedTask(executor, tracer, label, producer, state))
        return Tracer()
    }
}
