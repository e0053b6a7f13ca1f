/*
 * Collects unrelated static helpers. They cover a synchronized instant-app check cached per
 * application context, key tests on a single TaskContextElement, caption size resetting and unit
 * scaling on a CueBuilder, decor fitting across API levels, conversion of Firebase multi-factor
 * responses, closing a Closeable while keeping an earlier exception, and a vector path-data
 * parser. The parser is the longest path: createPathFromPathData calls parsePathSegments, which
 * uses nextStart to cut the string at command letters, splits each segment into floats and trims
 * them with resizeFloatArray before PathDataNode.nodesToPath draws them. The two cache fields are
 * written by isInstantApp2 under the companion's lock. Both log helpers build their tag through
 * getLogTag.
 */
package app.helpers

import android.content.Context
import android.graphics.Path
import android.media.ImageReader
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.view.Window
import camera.CameraGuard
import com.bumptech.glide.manager.r_2
import com.google.android.gms.common.internal.b0_2
import com.google.android.gms.internal.firebase_auth_api.zzahq
import com.google.firebase.auth.MultiFactorInfo
import com.google.firebase.auth.PhoneMultiFactorInfo
import com.google.firebase.auth.TotpMultiFactorInfo
import coroutines.ContextFold
import coroutines.EmptyTaskContext
import coroutines.TaskContext
import coroutines.TaskContextElement
import coroutines.TaskContextKey
import decor.WindowDecorCompat
import java.io.Closeable
import kotlin.math.min
import platform.PlatformChecks
import subtitle.CueBuilder
import vector.PathDataNode

/**
 * Subclasses supply view lookup and readiness; every helper in the companion is static and never
 * touches an instance.
 */
abstract class AppUtils {
    abstract fun findViewById(id: Int): View?
    abstract val isReady: Boolean

    companion object {

        /**
         * The application context that the cached answer belongs to; it is compared by identity,
         * so any other application context forces a fresh lookup.
         */
        @JvmField
        var cachedAppContext: Context? = null

        /**
         * The cached answer; null when nothing has been computed yet or a lookup is in progress.
         */
        @JvmField
        var cachedIsInstantApp: Boolean? = null

        /**
         * Returns true if the context is associated with an Instant App, false otherwise. The result
         * is cached for the last application context that was checked.
         */
        @JvmStatic
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext
            // A hit needs both fields set and the very same application context object; otherwise
            // the answer is computed again.
            if (cachedAppContext != null && cachedIsInstantApp != null && cachedAppContext === applicationContext) {
                return cachedIsInstantApp!!
            }
            // Cleared first, so if the lookup throws anything other than ClassNotFoundException
            // the cache holds no answer and the next call retries.
            cachedIsInstantApp = null
            // On O and later the package manager answers directly; older releases probe the class
            // loader for the instant apps runtime class, and finding it counts as running as an
            // instant app.
            if (PlatformChecks.isAtLeastO()) {
                cachedIsInstantApp = applicationContext.packageManager.isInstantApp
            } else {
                try {
                    context.classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    cachedIsInstantApp = true
                } catch (e: ClassNotFoundException) {
                    cachedIsInstantApp = false
                }
            }
            // Stored only after the answer, so the pair always describes the same context.
            cachedAppContext = applicationContext
            return cachedIsInstantApp!!
        }

        /**
         * Removing a key from a single element gives the empty context when the keys are equal,
         * otherwise the element itself, unchanged.
         */
        @JvmStatic
        fun minusElementKey(element: TaskContextElement, key: TaskContextKey): TaskContext {
            return if (element.key == key) EmptyTaskContext.INSTANCE else element
        }

        /**
         * Adding to the empty context just gives the element; otherwise the context is folded with
         * the element as the starting value and ContextFold(1) as the operation, so the result is
         * whatever that fold builds.
         */
        @JvmStatic
        fun plusContext(element: TaskContextElement, context: TaskContext): TaskContext {
            return if (context === EmptyTaskContext.INSTANCE) {
                element
            } else {
                // fold the element into the given context
                context.fold<TaskContext>(element, ContextFold(1))
            }
        }

        @JvmStatic
        fun clearTextSize(params: CueBuilder) {
            // Leaves the cue with no explicit size: the size fields go back to their unset
            // markers, and only AbsoluteSizeSpan and RelativeSizeSpan are removed from the text,
            // keeping every other span.
            params.let {
                // reset previous values
                it.textSize = -3.4028235E38f
                // The negative of Float.MAX_VALUE and Int.MIN_VALUE serve as unset markers;
                // scaleByUnit passes the float marker through unchanged.
                it.textSizeType = Int.MIN_VALUE

                // strip embedded size spans from the text
                val s = it.text
                // Text without spans has nothing to strip and is left as it is.
                if (s is Spanned) {
                    // A Spanned that cannot be changed in place is copied into a SpannableString
                    // that replaces the cue text, and the bitmap is cleared at the same time; the
                    // spans are then removed from that copy, leaving the caller's original object
                    // alone.
                    val sb = if (s is Spannable) s else SpannableString.valueOf(s).also { newS ->
                        it.text = newS
                        it.bitmap = null
                    }

                    // remove AbsoluteSizeSpan and RelativeSizeSpan
                    sb.getSpans(0, sb.length, Any::class.java).forEach { span ->
                        when (span) {
                            is AbsoluteSizeSpan, is RelativeSizeSpan -> sb.removeSpan(span)
                        }
                    }
                }
            }
        }

        /**
         * Scales size by unit code: 0 multiplies by displayMetrics, 1 by dpi, and 2 keeps it as
         * is. For example, unit 1 with size 2.5 and dpi 40 gives 100. An unknown unit gives the
         * unset marker.
         */
        @JvmStatic
        fun scaleByUnit(unit: Int, size: Float, dpi: Int, displayMetrics: Int): Float {
            // Checked first so the marker is never scaled; without this, unit 1 with dpi 2 would
            // turn the marker into negative infinity.
            if (size == -3.4028235E38f) return -3.4028235E38f
            return when (unit) {
                0 -> size * displayMetrics
                1 -> size * dpi
                2 -> size
                else -> -3.4028235E38f
            }
        }

        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean) {
            // The API 35 branch must come before the R branch, because both conditions hold on 35
            // and later.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                    WindowDecorCompat.applyApi35(window, decorFitsSystemWindows)
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    WindowDecorCompat.applyApi30(window, decorFitsSystemWindows)
                }

                else -> {
                    val decorView = window.decorView
                    @Suppress("DEPRECATION")
                    decorView.systemUiVisibility = if (decorFitsSystemWindows) {
                        // Only the three layout flags are cleared; every other visibility bit is
                        // kept.
                        decorView.systemUiVisibility and (
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                ).inv()
                    } else {
                        // Setting these three flags lets content lay out behind the status and
                        // navigation bars.
                        decorView.systemUiVisibility or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    }
                }
            }
        }

        @JvmStatic
        fun toMultiFactorInfo(infoResponse: zzahq?): MultiFactorInfo? {
            // A non-empty zze() value wins and gives a PhoneMultiFactorInfo; otherwise a non-null
            // zzb() gives a TotpMultiFactorInfo. A null response, or one with neither value, gives
            // null.
            return if (infoResponse != null) {
                if (!TextUtils.isEmpty(infoResponse.zze())) {
                    val uid = infoResponse.zzd()
                    val displayName = infoResponse.zzc()
                    val enrollmentDate = infoResponse.zza()
                    val phoneNumber = infoResponse.zze()
                    b0_2.d(phoneNumber)
                    // Constructor argument orders differ: enrollmentDate comes first here but
                    // third in the TOTP call below, so keep each order when editing.
                    PhoneMultiFactorInfo(enrollmentDate, uid, displayName, phoneNumber)
                } else if (infoResponse.zzb() != null) {
                    val uid = infoResponse.zzd()
                    val displayName = infoResponse.zzc()
                    val enrollmentDate = infoResponse.zza()
                    val totpInfo = infoResponse.zzb()
                    b0_2.h(totpInfo, "totpInfo cannot be null.")
                    TotpMultiFactorInfo(uid, displayName, enrollmentDate, totpInfo)
                } else {
                    null
                }
            } else {
                null
            }
        }


        @JvmStatic
        fun toMultiFactorInfoList(infoResponseList: List<zzahq?>?): ArrayList<MultiFactorInfo> {
            // Always returns a new list. Null or empty input gives an empty list, and entries that
            // convert to null are dropped, so [phone entry, null, entry with neither value] yields
            // one item.
            return if (infoResponseList != null && infoResponseList.isNotEmpty()) {
                val res = ArrayList<MultiFactorInfo>()
                infoResponseList.forEach {
                    val info = toMultiFactorInfo(it)
                    if (info != null) {
                        res.add(info)
                    }
                }
                res
            } else {
                ArrayList()
            }
        }

        @JvmStatic
        fun getMatchingElement(element: TaskContextElement, key: TaskContextKey): TaskContextElement? {
            // Lookup on a single element: it is returned only when its key equals key, otherwise
            // null.
            val matchingElement = if (element.key == key) element else null
            return matchingElement
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?, actualException: Throwable?) {
            // With no pending exception, a failure in close reaches the caller. With one, the
            // close failure is attached to it through CameraGuard.addSuppressed and swallowed, so
            // it does not replace the original.
            if (closeable != null) {
                if (actualException == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        CameraGuard.addSuppressed(actualException, closeException)
                    }
                }
            }
        }

        @JvmStatic
        fun resizeFloatArray(floatArray: FloatArray, newLength: Int): FloatArray {
            // Returns a new array of newLength holding the first min(newLength, size) values,
            // padded with zeros: [1,2,3] resized to 5 gives [1,2,3,0,0], and to 2 gives [1,2]. A
            // negative length throws IllegalArgumentException.
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            val originLength = floatArray.size
            if (originLength < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val copyLength = min(newLength, originLength)
            val result = FloatArray(newLength)
            System.arraycopy(floatArray, 0, result, 0, copyLength)
            return result
        }

        @JvmStatic
        fun createImageReader(
            width: Int,
            height: Int,
            format: Int,
            maxImages: Int
        ): r_2 {
            // The reader comes from ImageReader.newInstance with the given size, format and buffer
            // count, and is returned wrapped in r_2.
            val imageReader = ImageReader.newInstance(width, height, format, maxImages)
            return r_2(imageReader)
        }

        @JvmStatic
        fun parsePathSegments(pathData: String): Array<PathDataNode> {
            // One node is built per command letter with its numbers: "M10,20L5-3z" gives M[10,20],
            // L[5,-3] and z[].
            val list = ArrayList<PathDataNode>()
            var start = 0
            // start points at the current command letter, and end begins one past it so nextStart
            // finds the following letter; the first character is taken to be a command.
            var end = 1

            while (end < pathData.length) {
                end = nextStart(pathData, end)
                // Trimming with <= ' ' removes spaces and control characters around the segment.
                val s = pathData.substring(start, end).trim { it <= ' ' }
                if (s.isNotEmpty()) {
                    var values = FloatArray(0)

                    // Close-path commands take no arguments, so z and Z keep the empty array.
                    if (s[0] != 'z' && s[0] != 'Z') {
                        try {
                            // split the command's arguments on spaces, commas, signs and second dots
                            val results = FloatArray(s.length)
                            var count = 0
                            val totalLength = s.length
                            // Starts at 1 to skip the command letter; each outer pass reads one
                            // number from startPosition up to the next separator.
                            var startPosition = 1
                            while (startPosition < totalLength) {
                                var isPrevExponential = false
                                var foundDot = false
                                var foundSeparator = false
                                var endWithNegOrDot = false
                                var currentIndex = startPosition
                                while (currentIndex < s.length) {
                                    val currentChar = s[currentIndex]
                                    if (currentChar != ' ') {
                                        // An e or E sets isPrevExponential, so a directly
                                        // following '-' stays inside the number, as in "1e-5".
                                        if (currentChar != 'E' && currentChar != 'e') {
                                            when (currentChar) {
                                                ',' -> {
                                                    isPrevExponential = false
                                                    foundSeparator = true
                                                }

                                                '-' -> {
                                                    // a sign that does not follow an exponent starts a new number
                                                    if (currentIndex != startPosition && !isPrevExponential) {
                                                        foundSeparator = true
                                                        // endWithNegOrDot makes the next scan start on the
                                                        // '-' or '.' itself, so that character begins the
                                                        // next number: "5-3" reads as 5 and -3.
                                                        endWithNegOrDot = true
                                                    }
                                                    isPrevExponential = false
                                                }

                                                '.' -> {
                                                    if (!foundDot) {
                                                        foundDot = true
                                                    } else {
                                                        // a second dot starts a new number
                                                        foundSeparator = true
                                                        // For example, "0.5.5" reads as 0.5 and then .5,
                                                        // which is 0.5 again.
                                                        endWithNegOrDot = true
                                                    }
                                                    isPrevExponential = false
                                                }

                                                else -> isPrevExponential = false
                                            }
                                        } else {
                                            isPrevExponential = true
                                        }
                                    } else {
                                        // A space ends the number and is skipped, because the next
                                        // start is currentIndex + 1.
                                        isPrevExponential = false
                                        foundSeparator = true
                                    }
                                    if (foundSeparator) {
                                        break
                                    }
                                    currentIndex++
                                }
                                // Empty runs, such as the space in ", " or any repeated
                                // separators, add no value.
                                if (startPosition < currentIndex) {
                                    results[count] = s.substring(startPosition, currentIndex).toFloat()
                                    count++
                                }
                                startPosition = if (endWithNegOrDot) currentIndex else currentIndex + 1
                            }
                            // Cuts results down to the numbers actually found.
                            values = resizeFloatArray(results, count)
                        } catch (e: NumberFormatException) {
                            // A number that Float cannot parse is rethrown as RuntimeException
                            // with the NumberFormatException kept as its cause.
                            throw java.lang.RuntimeException(
                                com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.i(
                                    "error in parsing \"",
                                    s,
                                    "\""
                                ), e
                            )
                        }
                    }
                    list.add(PathDataNode(s[0], values))
                }

                // The next segment starts at the letter just found, and end moves past it so the
                // search does not stop at the same index.
                start = end
                end++
            }
            // When the final command letter is the last character the loop ends before taking it,
            // so it is added here with no numbers, like the z in "M1 1z" or input that is just
            // "z"; empty input adds nothing.
            if (end - start == 1 && start < pathData.length) {
                list.add(PathDataNode(pathData[start], FloatArray(0)))
            }
            return list.toTypedArray()
        }

        /**
         * Returns the index of the first ASCII letter other than e or E at or after end, or the
         * length when there is none; (c - 'A') * (c - 'Z') <= 0 holds exactly when c lies in
         * 'A'..'Z'.
         */
        private fun nextStart(pathData: String, end: Int): Int {
            var end = end

            while (end < pathData.length) {
                val c = pathData[end]
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if (((c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0) && c != 'e'
                    && c != 'E'
                ) {
                    return end
                }
                end++
            }
            return end
        }

        @JvmStatic
        fun createPathFromPathData(pathData: String): Path {
            val path = Path()
            // Parsing runs outside the try, so its errors come through without the extra wrapping;
            // only failures inside nodesToPath are wrapped with the whole path data in the
            // message.
            val nodes = parsePathSegments(pathData)
            try {
                PathDataNode.nodesToPath(nodes, path)
                return path
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $pathData", e)
            }
        }


        @JvmStatic
        fun log(obj: Any?, tag: String?, msg: String) {
            // msg is a format string with obj as its only argument, and it is formatted only when
            // DEBUG is loggable for the tag. A null tag throws NullPointerException at the !!.
            val logTag = getLogTag(tag!!)
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                Log.d(logTag, String.format(msg, obj))
            }
        }

        @JvmStatic
        fun error(e: Exception?, tag: String?, msg: String) {
            // The same tag handling as log, but at ERROR level with e as the throwable.
            val logTag = getLogTag(tag!!)
            if (Log.isLoggable(logTag, Log.ERROR)) {
                Log.e(logTag, msg, e)
            }
        }

        @JvmStatic
        fun getLogTag(tag: String): String {
            val sdkVersion = Build.VERSION.SDK_INT
            // The 9-character prefix leaves 14 characters for tag before O: a 20-character tag
            // makes a 29-character tag string, which is cut to 23.
            val rawLogTag = "TRuntime.$tag"
            // log tags are limited to 23 characters before API 26
            return if (sdkVersion < Build.VERSION_CODES.O) rawLogTag.take(23) else rawLogTag
        }

        @JvmStatic
        fun copyNodes(source: Array<PathDataNode>): Array<PathDataNode> {
            // Each slot gets a node built by PathDataNode(source[i]) rather than a reference to
            // the source's node.
            val copy = Array(source.size) { i -> PathDataNode(source[i]) }
            return copy
        }

    }
}
