/*
 * Static helpers with no shared state: formatting an array slice, closing a SQLiteStatement
 * without losing an earlier failure, finding a FeatureManager.Feature by code, clearing array
 * slots, and rounding a Float.
 */
package com.bumptech.glide

import androidx.sqlite.SQLiteStatement
import com.facebook.internal.FeatureManager
import d6.v0_2

abstract class d_2 {
    companion object {
        @JvmField
        var a_2: v0_2? = null

        @JvmField
        var b: v0_2? = null

        @JvmField
        var c_2: String = ""

        /**
         * Formats [length] elements of [array] starting at [offset]; the owning collection is shown by name.
         */
        @JvmStatic
        fun a(array: Array<Any?>, offset: Int, length: Int, thisCollection: o4.f<*>): String {
            // An identity match with thisCollection prints a placeholder, so a self-containing
            // collection cannot recurse. With offset 1 and length 2 over [x, 1, 2, y] the result
            // is [1, 2]; length 0 gives [].
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (index in 0 until length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val element = array[offset + index]
                if (element === thisCollection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        /**
         * Closes [statement]; a failure while closing after [cause] is attached to [cause].
         */
        @JvmStatic
        fun b(statement: SQLiteStatement?, cause: Throwable?) {
            if (statement == null) {
                return
            }
            // Without a prior failure, close errors propagate unchanged.
            if (cause == null) {
                statement.close()
                return
            }
            try {
                com.google.android.gms.internal.mlkit_vision_face_bundled.a.g(statement)
            } catch (closeException: Throwable) {
                q1.d_2.a(cause, closeException)
            }
        }

        @JvmStatic
        fun c(code: Int): FeatureManager.Feature {
            // The first feature with a matching a wins.
            for (feature in FeatureManager.Feature.values()) {
                if (feature.a == code) {
                    return feature
                }
            }
            return FeatureManager.Feature.Unknown
        }

        @JvmStatic
        fun d(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // Clears the half-open range; nothing changes when fromIndex >= toIndex.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun e(value: Float): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round rounds halves up: 2.5f gives 3, -2.5f gives -2.
            return Math.round(value)
        }
    }
}
