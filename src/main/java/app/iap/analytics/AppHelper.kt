/*
 * Holds lazy getters for process-wide objects kept in static fields, Bundle builders for analytics
 * events and fragments, a JSON error-code parser, and a reflective builder for a Play Billing
 * wrapper; one class, AppHelper, also implements many small interfaces, mostly with no-ops or
 * fixed values. Every static-field access follows one pattern: call a2.a.b with the owning class,
 * read or write the field only when that returns false, and pass any Throwable to a2.a.a, treating
 * the value as null. getBillingWrapper falls back to createBillingWrapper, which first gets or
 * builds the SkuDetailsParams wrapper from createSkuParamsWrapper and then caches its own result
 * in o1.k.m. The kind field picks the object that a() creates.
 */
package app.iap.analytics

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import com.bumptech.glide.load.EncodeStrategy
import com.facebook.LoggingBehavior
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.result.ResultFragment
import io.grpc.StatusRuntimeException
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * kind is read only by a(), where 7 selects j0.x_2 and every other value selects the SHA-256
 * branch.
 */
class AppHelper(val kind: Int) :
    h0.e, io.grpc.stub.n_2, d1.c, k0.a, l0.a, n0.r_2, q.b_2, q0.n_2,
    h0.i, u5.b_2
{

    // Always sets kind to 27, so a() takes its SHA-256 branch; the body only evaluates
    // kotlinx.coroutines.selects.c.a, and the two parameters are not stored.
    constructor(coroutine: kotlinx.coroutines.h, block: b5.q_2) : this(27) {
        kotlinx.coroutines.selects.c.a
    }

    // Reads i1.g_2.g, creates and stores a new i1.g_2 when that read gives null, then reads the
    // field again and returns it. If the final read is skipped or throws, matcher stays null and
    // the non-null cast throws. The lock is this instance, so two AppHelper objects do not exclude
    // each other.
    @Synchronized
    fun getCodelessMatcher(): i1.g_2 {
        val tracked = a2.a.b(i1.g_2::class.java)
        var existing: i1.g_2? = null
        if (!tracked) {
            try {
                existing = i1.g_2.g
            } catch (e2: Throwable) {
                a2.a.a(i1.g_2::class.java, e2)
                existing = null
            }
        }
        if (existing == null) {
            val created = i1.g_2()
            if (!a2.a.b(i1.g_2::class.java)) {
                try {
                    i1.g_2.g = created
                } catch (e2: Throwable) {
                    a2.a.a(i1.g_2::class.java, e2)
                }
            }
        }
        var matcher: i1.g_2? = null
        if (!a2.a.b(i1.g_2::class.java)) {
            try {
                matcher = i1.g_2.g
            } catch (e2: Throwable) {
                a2.a.a(i1.g_2::class.java, e2)
            }
        }
        return matcher as i1.g_2
    }

    @Synchronized
    fun getBillingWrapper(context: Context): o1.k? {
        val tracked = a2.a.b(o1.k::class.java)
        var wrapper: o1.k? = null
        if (!tracked) {
            try {
                wrapper = o1.k.m
            } catch (e2: Throwable) {
                a2.a.a(o1.k::class.java, e2)
            }
        }
        return wrapper ?: createBillingWrapper(context)
    }

    @Synchronized
    fun registerAccessToken(accessToken: String) {
        e1.k.g(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
        registerReplacement(accessToken)
    }

    @Synchronized
    fun registerReplacement(original: String) {
        // Registering the same string twice overwrites the entry with the same marker, so
        // duplicates are harmless.
        v1.r_2.d.put(original, "ACCESS_TOKEN_REMOVED")
    }

    // Writes the bytes reached through the drawable's field chain to file and reports success as
    // true. asReadOnlyBuffer gives a view with its own position, so the source buffer's position
    // and limit stay as they were. Only IOException is caught and turned into false, with a
    // warning logged under TAG; a resource that is not a j0.y holding a u0.c throws
    // ClassCastException instead.
    override fun k(
        resource: Any,
        file: File,
        options: h0.g_2,
    ): Boolean {
        val drawable = (resource as j0.y<*>).get() as u0.c
        try {
            c1.b_2.d(drawable.a.a.a.d.asReadOnlyBuffer(), file)
            return true
        } catch (ex: IOException) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to encode GIF drawable data", ex)
            }
            return false
        }
    }

    override fun l() {}

    @Synchronized
    fun getErrorClassification(): v1.g_2 {
        if (v1.g_2.e == null) {
            v1.g_2.e = buildErrorClassification()
        }
        return v1.g_2.e as v1.g_2
    }

    override fun o(error: StatusRuntimeException?) {

    }

    companion object {
        /**
         * For each parameter, a non-empty literal value in b wins. Otherwise, when the path is
         * non-empty, the first matched view whose a() is non-null and whose j1.e.i result is
         * non-empty gives the value. A parameter with neither gets no key, and a later parameter
         * with the same name overwrites an earlier one. eventBinding must be non-null; hostView
         * must be non-null only when a relative parameter is reached, and view only for any other
         * parameter with a path.
         */
        @JvmStatic
        fun buildEventBundle(eventBinding: j1.a?, view: View?, hostView: View?): Bundle {
            val bundle = Bundle()
            @Suppress("UNCHECKED_CAST")
            val parameters = Collections.unmodifiableList(eventBinding!!.c) as List<j1.b_2>
            for (pathParameter: j1.b_2 in parameters) {
                val value = pathParameter.b
                val name = pathParameter.a
                val path = pathParameter.c
                if (value != null && value.isNotEmpty()) {
                    bundle.putString(name, pathParameter.b)
                    continue
                }
                if (path.size > 0) {
                    // "relative" paths are resolved from the host view, all others from the given view
                    val matchedViews = if (pathParameter.d == "relative") {
                        // The 0 and -1 passed to o4.l_2.l are the same for both branches; only the
                        // root view and its simple class name differ.
                        o4.l_2.l(hostView!!, path, 0, -1, hostView.javaClass.simpleName)
                    } else {
                        o4.l_2.l(view!!, path, 0, -1, view.javaClass.simpleName)
                    }
                    for (candidate in matchedViews) {
                        val matchedView = candidate as i1.e
                        if (matchedView.a() == null) {
                            continue
                        }
                        val normalizedValue: String = j1.e.i(matchedView.a())
                        if (normalizedValue.isNotEmpty()) {
                            bundle.putString(name, normalizedValue)
                            // Stops at the first usable match, so later matching views never
                            // override it.
                            break
                        }
                    }
                }
            }
            return bundle
        }

        private const val TAG = "GifEncoder"

        /**
         * collectionId and themeData default to null and are stored as null; the keys match the
         * ones ResultFragment is given in this Bundle.
         */
        @JvmStatic
        fun newResultFragment(
            galleryData: GalleryData?,
            isFromGallery: Boolean,
            shareName: String,
            collectionId: String? = null,
            themeData: ThemeData? = null
        ) = ResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("GALLERY_DATA", galleryData)
                putSerializable("THEME_DATA", themeData)
                putBoolean("IS_FROM_GALLERY", isFromGallery)
                putString("SHARE_NAME", shareName)
                putString("COLLECTION_ID", collectionId)
            }
        }

        @JvmStatic
        fun logInfo(behavior: LoggingBehavior?, tag: String, string: String) {
            logRaw(behavior, tag, string)
        }

        @JvmStatic
        fun logFormatted(
            behavior: LoggingBehavior?,
            tag: String,
            string: String?,
            vararg obj: Any?
        ) {
            // Only enters and leaves a monitor on e1.k.b; the arguments are not read and nothing
            // is written.
            synchronized(e1.k.b) {}
        }

        @JvmStatic
        fun logRaw(behavior: LoggingBehavior?, tag: String, string: String) {
            synchronized(e1.k.b) {}
        }

        /**
         * Uses the same argument keys that ImagePickerHostFragment.onCreate reads, including
         * IS_CALLBACK_TO_RESULT.
         */
        @JvmStatic
        fun newImagePickerFragment(
            theme: ThemeData?,
            isShowCamera: Boolean = false,
            isCallback: Boolean = false,
            isCallbackToResult: Boolean = false,
            isFromMain: Boolean = false,
        ): ImagePickerHostFragment {
            return ImagePickerHostFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THEME_DATA", theme)
                    putBoolean("IS_SHOW_CAMERA", isShowCamera)
                    putBoolean("IS_CALLBACK", isCallback)
                    putBoolean("IS_CALLBACK_TO_RESULT", isCallbackToResult)
                    putBoolean("IS_FROM_MAIN", isFromMain)
                }
            }
        }

        /**
         * Maps each non-zero code to its non-zero subcodes. For
         * {"items":[{"code":190,"subcodes":[0,460]},{"code":102}]} the result is {190:{460},
         * 102:null}. A missing or empty items array gives null, and a null jsonObject throws.
         * optInt yields 0 for a missing code, so those items are skipped. A subcode array holding
         * only zeros gives an empty set rather than null, and a repeated code keeps the last
         * item's set.
         */
        @JvmStatic
        fun parseErrorSubcodes(jsonObject: JSONObject?): HashMap<Int?, HashSet<Int?>?>? {
            val ja: JSONArray =
                jsonObject!!.optJSONArray("items") ?: return null
            if (ja.length() == 0) {
                return null
            }
            val map = HashMap<Int?, HashSet<Int?>?>()
            for (i in 0 until ja.length()) {
                val item: JSONObject = ja.optJSONObject(i) ?: continue
                val code: Int = item.optInt("code")
                if (code == 0) {
                    continue
                }
                val jSubcodes: JSONArray? = item.optJSONArray("subcodes")
                var subcodes: HashSet<Int?>? = null
                if (null != jSubcodes && jSubcodes.length() > 0) {
                    subcodes = HashSet()
                    for (j in 0 until jSubcodes.length()) {
                        val subcode = jSubcodes.optInt(j)
                        if (subcode != 0) {
                            subcodes.add(subcode)
                        }
                    }
                }
                map[code] = subcodes
            }
            return map
        }

        /**
         * [2, 3, 4] gives 2*3*4 = 24; a single element is returned as is because 1..0 is empty.
         * Int multiplication wraps on overflow without an error.
         */
        @JvmStatic
        fun multiplyAll(values: IntArray): Int {
            if (values.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }
            var product = values[0]
            for (index in 1..values.size - 1) {
                product *= values[index]
            }
            return product
        }

        // Resolves the Play Billing classes by reflection; returns null when any of them is missing.
        @JvmStatic
        fun createBillingWrapper(context: Context): o1.k? {
            // The lock on o1.q_2.g keeps two callers from both building the params wrapper; a
            // cached o1.q_2.h is reused.
            val q2: o1.q_2? = synchronized(o1.q_2.g) {
                var cached: o1.q_2? = null
                if (!a2.a.b(o1.q_2::class.java)) {
                    try {
                        cached = o1.q_2.h
                    } catch (e2: Throwable) {
                        a2.a.a(o1.q_2::class.java, e2)
                        cached = null
                    }
                }
                cached ?: createSkuParamsWrapper()
            }
            if (q2 == null) {
                return null
            }
            val clsBillingClient: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.BillingClient")
            // This variable holds the Purchase class, so the getOriginalJson lookup below is made
            // on Purchase.
            val clsBillingResult: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.Purchase")
            val clsPurchasesResult: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.Purchase\$PurchasesResult")
            val clsSkuDetails: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.SkuDetails")
            val clsPurchaseHistoryRecord: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.PurchaseHistoryRecord")
            val clsSkuDetailsResponseListener: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.SkuDetailsResponseListener")
            val clsPurchaseHistoryResponseListener: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.PurchaseHistoryResponseListener")
            if (clsBillingClient == null || clsPurchasesResult == null || clsBillingResult == null
                || clsSkuDetails == null || clsSkuDetailsResponseListener == null
                || clsPurchaseHistoryRecord == null || clsPurchaseHistoryResponseListener == null
            ) {
                Log.w(o1.k.b(), "Failed to create Google Play billing library wrapper for in-app purchase auto-logging")
                return null
            }
            val methodQueryPurchases: Method? =
                o1.r_2.e(clsBillingClient, "queryPurchases", String::class.java)
            val methodGetPurchasesList: Method? =
                o1.r_2.e(clsPurchasesResult, "getPurchasesList")
            val methodGetOriginalJson: Method? =
                o1.r_2.e(clsBillingResult, "getOriginalJson")
            val methodGetOriginalJsonSkuDetails: Method? =
                o1.r_2.e(clsSkuDetails, "getOriginalJson")
            val methodGetOriginalJsonPurchaseHistoryRecord: Method? =
                o1.r_2.e(clsPurchaseHistoryRecord, "getOriginalJson")
            // The parameter type used for the querySkuDetailsAsync lookup is read from q2.a_2; if
            // that read is skipped or throws, the lookup runs with a null type.
            var skuDetailsParamsClass: Class<*>? = null
            if (!a2.a.b(q2)) {
                try {
                    skuDetailsParamsClass = q2.a_2
                } catch (e2: Throwable) {
                    a2.a.a(q2, e2)
                    skuDetailsParamsClass = null
                }
            }
            val methodQuerySkuDetailsAsync: Method? =
                o1.r_2.e(
                    clsBillingClient, "querySkuDetailsAsync", skuDetailsParamsClass,
                    clsSkuDetailsResponseListener
                )
            val methodQueryPurchaseHistoryAsync: Method? =
                o1.r_2.e(
                    clsBillingClient, "queryPurchaseHistoryAsync", String::class.java,
                    clsPurchaseHistoryResponseListener
                )
            if (methodQueryPurchases == null || methodGetPurchasesList == null || methodGetOriginalJson == null
                || methodGetOriginalJsonSkuDetails == null || methodGetOriginalJsonPurchaseHistoryRecord == null
                || methodQuerySkuDetailsAsync == null || methodQueryPurchaseHistoryAsync == null
            ) {
                Log.w(o1.k.b(), "Failed to create Google Play billing library wrapper for in-app purchase auto-logging")
                return null
            }
            // The client is built by reflection as newBuilder(context), then setListener with a
            // proxy, then enablePendingPurchases(), then build(). Each step feeds the object
            // returned by the one before, and any null stops the chain, leaving billingClient
            // null.
            var billingClient: Any? = null
            val clsBillingClientBuilder: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.BillingClient\$Builder")
            val clsPurchasesUpdatedListener: Class<*>? =
                o1.r_2.b("com.android.billingclient.api.PurchasesUpdatedListener")
            if (null != clsBillingClientBuilder && null != clsPurchasesUpdatedListener) {
                val methodNewBuilder: Method? =
                    o1.r_2.e(clsBillingClient, "newBuilder", Context::class.java)
                val methodEnablePendingPurchases: Method? =
                    o1.r_2.e(clsBillingClientBuilder, "enablePendingPurchases")
                val methodSetListener: Method? =
                    o1.r_2.e(clsBillingClientBuilder, "setListener", clsPurchasesUpdatedListener)
                val methodBuild: Method? =
                    o1.r_2.e(clsBillingClientBuilder, "build")
                if (null != methodNewBuilder && null != methodEnablePendingPurchases && null != methodSetListener && null != methodBuild) {
                    var billingClientBuilder: Any? = o1.r_2.i(clsBillingClient, methodNewBuilder, null, context)
                    if (null != billingClientBuilder) {
                        billingClientBuilder = o1.r_2.i(
                            clsBillingClientBuilder, methodSetListener, billingClientBuilder,
                            Proxy.newProxyInstance(
                                clsPurchasesUpdatedListener.classLoader,
                                arrayOf(clsPurchasesUpdatedListener),
                                o1.j(0)
                            )
                        )
                        if (null != billingClientBuilder) {
                            billingClientBuilder = o1.r_2.i(
                                clsBillingClientBuilder, methodEnablePendingPurchases, billingClientBuilder
                            )
                            if (null != billingClientBuilder) {
                                billingClient =
                                    o1.r_2.i(clsBillingClientBuilder, methodBuild, billingClientBuilder)
                            }
                        }
                    }
                }
            }
            if (null == billingClient) {
                Log.w(o1.k.b(), "Failed to build a Google Play billing library wrapper for in-app purchase auto-logging")
                return null
            }
            val wrapper = o1.k(
                billingClient, clsBillingClient, clsSkuDetails,
                clsPurchaseHistoryRecord, clsSkuDetailsResponseListener,
                clsPurchaseHistoryResponseListener, methodGetOriginalJsonSkuDetails,
                methodGetOriginalJsonPurchaseHistoryRecord, methodQuerySkuDetailsAsync,
                methodQueryPurchaseHistoryAsync, q2
            )

            // Stores the new wrapper and reads it back, so the method returns null when a2.a.b
            // blocks either access, even though a wrapper was built.
            if (!a2.a.b(o1.k::class.java)) {
                try {
                    o1.k.m = wrapper
                } catch (e2: Throwable) {
                    a2.a.a(o1.k::class.java, e2)
                }
            }
            if (!a2.a.b(o1.k::class.java)) {
                try {
                    return o1.k.m
                } catch (e2: Throwable) {
                    a2.a.a(o1.k::class.java, e2)
                }
            }
            return null
        }

        @JvmStatic
        fun createSkuParamsWrapper(): o1.q_2? {
            var result: o1.q_2? = null
            val clsSkuDetailsParams: Class<*> =
                o1.r_2.b("com.android.billingclient.api.SkuDetailsParams")
                    ?: return null
            val clsBuilder: Class<*> =
                o1.r_2.b("com.android.billingclient.api.SkuDetailsParams\$Builder")
                    ?: return null
            val methodNewBuilder: Method =
                o1.r_2.e(clsSkuDetailsParams, "newBuilder") ?: return null
            val methodSetType: Method =
                o1.r_2.e(clsBuilder, "setType", String::class.java) ?: return null
            val methodSetSkusList: Method =
                o1.r_2.e(clsBuilder, "setSkusList", MutableList::class.java) ?: return null
            val methodBuild: Method =
                o1.r_2.e(clsBuilder, "build") ?: return null
            val wrapper = o1.q_2(clsSkuDetailsParams, clsBuilder, methodNewBuilder, methodSetType, methodSetSkusList, methodBuild)
            if (!a2.a.b(o1.q_2::class.java)) {
                try {
                    o1.q_2.h = wrapper
                } catch (e2: Throwable) {
                    a2.a.a(o1.q_2::class.java, e2)
                }
            }
            if (!a2.a.b(o1.q_2::class.java)) {
                try {
                    result = o1.q_2.h
                } catch (e2: Throwable) {
                    a2.a.a(o1.q_2::class.java, e2)
                }
            }
            return result

        }

        @JvmStatic
        fun getPurchaseCache(): ConcurrentHashMap<*, *>? {
            if (a2.a.b(o1.k::class.java)) {
                return null
            }
            try {
                return o1.k.q
            } catch (e2: Throwable) {
                a2.a.a(o1.k::class.java, e2)
            }
            return null
        }

        @JvmStatic
        fun getPurchaseDetailsCache(): ConcurrentHashMap<*, *>? {
            if (a2.a.b(o1.k::class.java)) {
                return null
            }
            try {
                return o1.k.p
            } catch (e2: Throwable) {
                a2.a.a(o1.k::class.java, e2)
            }
            return null
        }

        @JvmStatic
        fun getSkuCache(): ConcurrentHashMap<*, *>? {
            if (a2.a.b(o1.k::class.java)) {
                return null
            }
            try {
                return o1.k.o
            } catch (e2: Throwable) {
                a2.a.a(o1.k::class.java, e2)
            }
            return null
        }

        /**
         * Builds a classification whose two maps list codes that each map to a null set, the same
         * shape parseErrorSubcodes gives for items without subcodes; the other four arguments are
         * null.
         */
        @JvmStatic
        fun buildErrorClassification(): v1.g_2 = v1.g_2(
            null,
            hashMapOf<Int, Set<Int>?>(
                Pair(2, null), Pair(4, null), Pair(9, null),
                Pair(17, null), Pair(341, null)
            ),
            hashMapOf<Int, Set<Int>?>(
                Pair(102, null),
                Pair(190, null),
                Pair(412, null)
            ),
            null,
            null,
            null

        )

    }

    override fun onCompleted() {

    }

    override fun onNext(value: Any?) {

    }

    // Always returns null, whatever the key.
    override fun t(key: h0.d_2): File? {
        return null
    }

    override fun b(current: h0.d_2, writer: c4.q0_2) {

    }

    // Each call creates a new object. With kind 7 it is a j0.x_2; otherwise it is an l0.h around a
    // new SHA-256 MessageDigest, and NoSuchAlgorithmException is rethrown unchecked.
    override fun a(): Any = when (kind) {
        7 -> j0.x_2()
        else -> {
            try {
                l0.h(MessageDigest.getInstance("SHA-256"))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }
    }

    override fun c(bytes: ByteArray, value: Any?, digest: MessageDigest) {
    }

    // Always allocates a new Bitmap; no bitmap is reused.
    override fun d(width: Int, height: Int, config: Bitmap.Config): Bitmap =
        Bitmap.createBitmap(width, height, config)

    override fun e(bitmap: Bitmap?) {
        // A null bitmap throws; otherwise the bitmap is recycled and must not be drawn afterwards.
        bitmap!!.recycle()
    }

    // Always throws, so callers must not reach this method on this object.
    override fun f(value: Float): Boolean =
        throw IllegalStateException("not implemented")

    override fun g(): a0.a = throw IllegalStateException("not implemented")

    override fun h(value: Float): Boolean = false

    override fun i(): Float = 0f

    override fun isEmpty(): Boolean = true

    override fun j(value: Int) {

    }

    // Allocates a new Bitmap; a null config throws before allocation.
    override fun r(width: Int, height: Int, config: Bitmap.Config?): Bitmap =
        Bitmap.createBitmap(width, height, config!!)

    override fun q(bitmap: Bitmap, pool: k0.a) {

    }

    // Wraps the factory's n0.g_2-to-InputStream loader in an n0.a0_2, passing the constant 1.
    override fun m(factory: n0.y): n0.q_2 =
        n0.a0_2(factory.c(n0.g_2::class.java, InputStream::class.java), 1)

    // Glide's SOURCE strategy makes k receive the original encoded data rather than a transformed
    // result.
    override fun n(options: h0.g_2): EncodeStrategy = EncodeStrategy.SOURCE

    override fun p() {

    }

    override fun s(): Float = 1.0f
}
