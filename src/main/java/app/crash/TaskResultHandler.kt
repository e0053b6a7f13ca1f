/*
 * A flag and three untyped values are read differently by each interface method. onFailure expects
 * a LoadingFragment and two bitmaps, createRow expects a binding, selection parameters and an int
 * array, and onResult expects a CompletionJob, a TaskCompletionSource and a TaskOutcome. A value
 * of the wrong type throws ClassCastException at the cast.
 */
package app.crash

import android.graphics.Bitmap
import app.generate2.LoadingFragment
import callbacks.ResultListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import firebase.installations.TaskOutcome
import immutable.EncoderRegistry
import immutable.Priority
import runnables.BiTask
import selection.ItemAiAnimeFilterBinding
import selection.SelectionContext
import selection.SelectionOption
import selection.SelectionParameters
import selection.TrackInfoFactory
import source.CameraCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class TaskResultHandler(val async: Boolean, val target: Any, val first: Any, val second: Any) : ResultListener, TrackInfoFactory, OnFailureListener {

    constructor(target: LoadingFragment, async: Boolean, first: Bitmap, second: Bitmap) : this(async, target, first, second)

    /**
     * Returns without acting once the fragment has no attached context. If async is set, it shows
     * the result with an empty string; otherwise it calls uploadFilter with true.
     */
    override fun onFailure(e: Exception) {
        val fragment = target as LoadingFragment
        val original = first as Bitmap
        val bitmap: Bitmap = second as Bitmap
        if (fragment.getAttachedContext() == null) {
            return
        }
        if (async) {
            fragment.displayResult(original, bitmap, "")
        } else {
            fragment.uploadFilter(original, bitmap, true)
        }
    }

    /**
     * Builds one SelectionOption for each index in the group. Each option pairs supports[index]
     * with the row's selected value selections[i], so a group of length 3 yields 3 options.
     */
    override fun createRow(i: Int, group: CameraCallback, supports: IntArray): Priority {
        val itemAiWelnoDorBinding = target as ItemAiAnimeFilterBinding
        val parameters = first as SelectionParameters
        val selections = second as IntArray
        val tag = SelectionContext(itemAiWelnoDorBinding, parameters)
        val selected = selections[i]
        val latestPrioritySourceSelector = EncoderRegistry.builder()
        for (index in 0 until group.length) {
            latestPrioritySourceSelector.add(SelectionOption(i, group, index, parameters, supports[index], async, tag, selected))
        }
        return latestPrioritySourceSelector.build()
    }

    /**
     * An exception fails the source. Otherwise the source always gets the outcome; with async set,
     * BiTask first runs on a new thread for up to 2 seconds, and a timeout still sets the outcome.
     */
    override fun onResult(exception: Exception?) {
        val job = target as CompletionJob
        val taskCompletionSource = first as TaskCompletionSource<Any?>
        val outcome = second as TaskOutcome
        if (exception != null) {
            taskCompletionSource.trySetException(exception)
        } else if (async) {
            val countDownLatch = CountDownLatch(1)
            Thread(BiTask(11, job, countDownLatch)).start()
            // Wait up to two seconds, resuming after interrupts and restoring the flag afterwards.
            var interrupted = false
            try {
                val nanos = TimeUnit.SECONDS.toNanos(2L)
                val nanoTime = System.nanoTime()
                val deadline = nanoTime + nanos
                var elapsed = nanos
                while (true) {
                    try {
                        countDownLatch.await(elapsed, TimeUnit.NANOSECONDS)
                        break
                    } catch (ie: InterruptedException) {
                        interrupted = true
                        // The wait left is counted from the fixed deadline, so interrupts never
                        // stretch the total past 2 seconds. An interrupt at 0.5 s leaves 1.5 s.
                        elapsed = deadline - System.nanoTime()
                    }
                }
            } finally {
                if (interrupted) {
                    // The interrupt was absorbed during the wait, so the flag is restored for the
                    // caller.
                    Thread.currentThread().interrupt()
                }
            }
            taskCompletionSource.trySetResult(outcome)
        } else {
            taskCompletionSource.trySetResult(outcome)
        }
    }
}
