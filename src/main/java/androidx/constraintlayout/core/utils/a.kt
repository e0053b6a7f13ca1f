/*
 * Provides one Comparator whose ordering is chosen by the integer given at construction and then
 * used on every compare call. Each kind casts both arguments to the type it expects. It then
 * either compares them inline or passes them to a static helper and returns that result unchanged.
 * Kinds 3 and 15, and any unlisted value, order timestamped items the same way: null timestamps
 * first, then larger timestamps ahead of smaller ones. Only kind 15 first checks CrashGuard and
 * catches errors.
 */
package androidx.constraintlayout.core.utils

import androidx.media3.datasource.cache.CacheSpan
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.extractor.metadata.mp4.SlowMotionData

import guard.CrashGuard
import model.TimestampedItem
import report.SortableItem
import sorting.ItemSorter

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.google.firebase.firestore.core.FieldFilter
import com.google.firebase.firestore.model.Document
import com.google.firebase.firestore.model.DocumentKey
import com.google.firebase.firestore.model.FieldIndex
import com.google.firebase.firestore.model.MutableDocument
import com.google.firebase.firestore.model.TargetIndexMatcher
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Util

import java.io.File
import java.util.Comparator

/**
 * comparatorKind is fixed for the life of the instance. If the arguments do not match the type the
 * chosen kind expects, the cast throws ClassCastException.
 */
class a(val comparatorKind: Int) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        when (comparatorKind) {
            15 -> {
                val event = a as SortableItem
                val event2 = b as SortableItem
                // Items compare as equal while the sorter is flagged as crashing.
                if (CrashGuard.isCrashing(ItemSorter::class.java)) return 0
                // Any error while reading or comparing timestamps is reported to CrashGuard, and
                // the pair is then treated as equal, so a sort in progress gets 0 instead of an
                // exception. The casts above sit outside the try and can still throw.
                try {
                    val l1 = event.timestamp
                    if (l1 == null) {
                        // o1 has a null time so it should be first in the list.
                        return if (event2.timestamp == null) 0 else -1
                    } else {
                        val l2 = event2.timestamp
                        if (l2 == null) {
                            // o2 has a null time so it should be first in the list.
                            return 1
                        } else {
                            // Comparing l2 against l1 reverses the natural order. If a has
                            // timestamp 5 and b has 9, the result is positive, so b, the larger
                            // timestamp, sorts ahead.
                            return l2.compareTo(l1)
                        }
                    }
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, ItemSorter::class.java)
                }
                return 0
            }
            // This cast is unchecked, so it works only when the caller passes values that can be
            // compared with each other; otherwise compareTo fails at runtime.
            14 -> return (a as Comparable<Any>).compareTo(b)
            13 -> {
                return Util.a(a as Comparable<Any?>, b as Comparable<Any?>)
            }
            12 -> {
                return AsyncQueue.a(a as AsyncQueue.DelayedTask, b as AsyncQueue.DelayedTask)
            }
            11 -> {
                return TargetIndexMatcher.a(a as FieldFilter, b as FieldFilter)
            }
            10 -> {
                return FieldIndex.IndexOffset.a(a as MutableDocument, b as MutableDocument)
            }
            9 -> {
                return FieldIndex.a(a as FieldIndex, b as FieldIndex)
            }
            8 -> {
                return (a as DocumentKey).compareTo(b as DocumentKey)
            }
            7 -> {
                return com.google.firebase.firestore.model.a.a(a as Document, b as Document)
            }
            6 -> {
                return CrashlyticsReportPersistence.c(a as File, b as File)
            }
            5 -> {
                return CrashlyticsReportPersistence.d(a as File, b as File)
            }
            4 -> {
                return (a as Double).compareTo(b as Double)
            }
            3 -> {
                // These locals shadow the parameters. The result matches the default branch: both
                // null gives 0, a null a sorts first, a null b gives 1, and otherwise the larger
                // timestamp comes first.
                var a = (a as TimestampedItem).timestamp
                var b = (b as TimestampedItem).timestamp
                return if (a == null) {
                    if (b == null) 0 else -1
                } else b?.compareTo(a) ?: 1
            }
            2 -> {
                return SlowMotionData.Segment.a(a as SlowMotionData.Segment, b as SlowMotionData.Segment)
            }
            1 -> {
                return LeastRecentlyUsedCacheEvictor.a(a as CacheSpan, b as CacheSpan)
            }
            0 -> {
                return GridCore.a(a as String, b as String)
            }
            else -> {
                // Unlisted kinds, including negative ones, use the same ordering as kind 15 but
                // skip the CrashGuard check and the try block, so any error reaches the caller.
                val o1 = a as SortableItem
                val o2 = b as SortableItem
                val l1 = o1.timestamp
                if (l1 == null) {
                    // o1 has a null time so it should be first in the list.
                    return if (o2.timestamp == null) 0 else -1
                } else {

                    val l2 = o2.timestamp
                    if (l2 == null) {
                        // o2 has a null time so it should be first in the list.
                        return 1
                    } else {
                        return l2.compareTo(l1)
                    }
                }
            }
        }
    }


}
