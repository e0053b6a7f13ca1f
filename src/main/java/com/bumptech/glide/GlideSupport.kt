/*
 * Groups unrelated static helpers. They build a channel from a capacity and overflow settings,
 * convert a user data map to and from FirebaseData, and set up one-time listener registration. The
 * largest, c, assembles a j by handing it objects keyed by source and target classes such as
 * InputStream, ByteBuffer, File, Uri, Bitmap and Drawable, with some entries depending on API
 * level, test environment and experiment keys. b and e are counterparts and must agree on key
 * names and on the inverted 0/1 encoding of the two flags; the other helpers share no state.
 */
package com.bumptech.glide

import android.content.Context
import android.content.IntentFilter
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing.j0_2
import b5.p_2
import app.image.q0_2
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import kotlinx.coroutines.channels.BufferOverflow
import app.data.FirebaseData
import n0.b0_2
import n0.d0_2
import n0.z_2
import q0.a0_2
import q0.s_2

abstract class c {
    companion object {
        /**
         * Creates a channel for the given capacity; bit 2 of [defaults] selects the default overflow strategy.
         */
        @JvmStatic
        fun a(capacity: Int, defaults: Int, onBufferOverflow: BufferOverflow?): kotlinx.coroutines.channels.a {
            var overflow = onBufferOverflow
            // Bit 2 of defaults overrides the strategy passed in: with defaults = 2, capacity = 5
            // and DROP_LATEST, overflow becomes SUSPEND and the branch with capacity 5 is taken.
            if (defaults and 2 != 0) {
                overflow = BufferOverflow.SUSPEND
            }
            // Negative and zero capacities are special values, not sizes. -1 is the conflated mode
            // named in the exception: it accepts only SUSPEND and then builds size 1 with
            // DROP_OLDEST. -2 and 0 with any other strategy fall back to size 1 with that
            // strategy, and Int.MAX_VALUE ignores the strategy.
            return when (capacity) {
                -2 -> if (overflow == BufferOverflow.SUSPEND) {
                    kotlinx.coroutines.channels.a(o5.c.b)
                } else {
                    o5.i(1, overflow)
                }
                -1 -> {
                    if (overflow != BufferOverflow.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    o5.i(1, BufferOverflow.DROP_OLDEST)
                }
                0 -> if (overflow == BufferOverflow.SUSPEND) {
                    kotlinx.coroutines.channels.a(0)
                } else {
                    o5.i(1, overflow)
                }
                Int.MAX_VALUE -> kotlinx.coroutines.channels.a(Int.MAX_VALUE)
                else -> if (overflow == BufferOverflow.SUSPEND) {
                    kotlinx.coroutines.channels.a(capacity)
                } else {
                    o5.i(capacity, overflow)
                }
            }
        }

        /**
         * Reads the stored user data; empty values count as "0", missing ones keep their defaults.
         */
        @JvmStatic
        fun b(map: Map<*, *>): FirebaseData {
            // Each numeric field takes the same path: a missing key stays null and ends as 0 (or
            // false below), and an empty value becomes the text 0. Any other text must parse, or
            // toInt/toLong throws NumberFormatException. Values are read through toString, so the
            // numbers written by e are accepted.
            val credits = map["credits"]?.toString()?.ifEmpty { "0" }
            val refillCount = map["refill-count"]?.toString()?.ifEmpty { "0" }
            val rating = map["rating"]?.toString()?.ifEmpty { "0" }
            val onboarding = map["onboarding"]?.toString()?.ifEmpty { "0" }
            val timeFirstUsing = map["time-first-using"]?.toString()?.ifEmpty { "0" }
            val userId = map["id"]?.toString() ?: ""

            // rating and onboarding are read inverted: a stored 0 means true and any other number
            // false. A missing key gives false, because null == 0 is false.
            return FirebaseData(
                userId,
                credits?.toInt() ?: 0,
                refillCount?.toInt() ?: 0,
                rating?.toInt() == 0,
                onboarding?.toInt() == 0,
                timeFirstUsing?.toLong() ?: 0L)
        }

        /**
         * Builds a fresh j, passes it every object below in a fixed order and returns it; glide is
         * read only for its a_2, d and c fields. Several calls give the same source and target
         * pair more than once (Uri to InputStream, for example), so moving a line changes the
         * sequence in which j receives entries for that pair.
         */
        @JvmStatic
        fun c(glide: b_2, modules: ArrayList<*>): j {
            val bitmapPool = glide.a_2
            val arrayPool = glide.d
            val glideContext = glide.c
            val context = glideContext.applicationContext
            val experiments = glideContext.h
            val registry = j()
            val byteArrayClass = ByteArray::class.java
            val headerParser = q0.l_2()
            val parserRegistry = registry.g
            // The parser is added to parserRegistry.b while holding the lock on parserRegistry, so
            // the change is serialized with any other code locking that object.
            synchronized(parserRegistry) {
                parserRegistry.b.add(headerParser)
            }
            val sdk = Build.VERSION.SDK_INT
            // s_2 is handed to j only from API 27 up.
            if (sdk >= 27) {
                registry.j(s_2())
            }
            val resources = context.resources
            val parsers = registry.f()
            val gifDecoder = u0.a(context, parsers, bitmapPool, arrayPool)
            val parcelVideoDecoder = com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, g3.a(23))
            val downsampler = q0.o_2(registry.f(), resources.displayMetrics, bitmapPool, arrayPool)
            val streamBitmapDecoder: h0.h<InputStream, Bitmap>
            val byteBufferBitmapDecoder: h0.h<ByteBuffer, Bitmap>
            // This choice feeds every later use of streamBitmapDecoder and
            // byteBufferBitmapDecoder, including the BitmapDrawable wrappers. On API 28 with a key
            // for class c, q0.g_2 objects replace all of them at once; otherwise both wrap the
            // same downsampler.
            if (sdk >= 28 && (experiments.b as Map<*, *>).containsKey(c::class.java)) {
                val streamDecoder = q0.g_2(1)
                byteBufferBitmapDecoder = q0.g_2(0)
                streamBitmapDecoder = streamDecoder
            } else {
                val byteBufferDecoder = q0.f(downsampler, 0)
                streamBitmapDecoder = q0.a(2, downsampler, arrayPool)
                byteBufferBitmapDecoder = byteBufferDecoder
            }
            // The two Animation entries built from b0.f(27, ...) exist only on API 28 and up, and
            // they precede the Animation entries for u0.c further down.
            if (sdk >= 28) {
                registry.d("Animation", InputStream::class.java, Drawable::class.java,
                    s0.a(b0.f(27, parsers, arrayPool), 1))
                registry.d("Animation", ByteBuffer::class.java, Drawable::class.java,
                    s0.a(b0.f(27, parsers, arrayPool), 0))
            }
            val resourceDrawableDecoder = s0.c(context)
            val bitmapEncoder = q0.b_2(arrayPool)
            val bitmapBytesTranscoder = j0_2(3)
            val gifBytesTranscoder = v0.c(1)
            val contentResolver = context.contentResolver
            registry.a(ByteBuffer::class.java, b0_2(5))
            registry.a(InputStream::class.java, i(arrayPool, 14))
            registry.d("Bitmap", ByteBuffer::class.java, Bitmap::class.java, byteBufferBitmapDecoder)
            registry.d("Bitmap", InputStream::class.java, Bitmap::class.java, streamBitmapDecoder)
            // Build.FINGERPRINT is robolectric under that test framework; there this
            // ParcelFileDescriptor entry and the g_2(1) entry below are left out.
            val fingerprint = Build.FINGERPRINT
            if ("robolectric" != fingerprint) {
                registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, q0.f(downsampler, 1))
            }
            registry.d("Bitmap", AssetFileDescriptor::class.java, Bitmap::class.java,
                com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, g3.a(20)))
            registry.d("Bitmap", ParcelFileDescriptor::class.java, Bitmap::class.java, parcelVideoDecoder)
            val unitLoaderFactory = b0_2.b
            registry.c(Bitmap::class.java, Bitmap::class.java, unitLoaderFactory)
            registry.d("Bitmap", Bitmap::class.java, Bitmap::class.java, a0_2(0))
            registry.b(Bitmap::class.java, bitmapEncoder)
            registry.d("BitmapDrawable", ByteBuffer::class.java, BitmapDrawable::class.java,
                q0.a(resources, byteBufferBitmapDecoder))
            registry.d("BitmapDrawable", InputStream::class.java, BitmapDrawable::class.java,
                q0.a(resources, streamBitmapDecoder))
            registry.d("BitmapDrawable", ParcelFileDescriptor::class.java, BitmapDrawable::class.java,
                q0.a(resources, parcelVideoDecoder))
            registry.b(BitmapDrawable::class.java, b0.f(25, bitmapPool, bitmapEncoder))
            registry.d("Animation", InputStream::class.java, u0.c::class.java, u0.j(parsers, gifDecoder, arrayPool))
            registry.d("Animation", ByteBuffer::class.java, u0.c::class.java, gifDecoder)
            registry.b(u0.c::class.java, g3.a(26))
            registry.c(g0.d_2::class.java, g0.d_2::class.java, unitLoaderFactory)
            registry.d("Bitmap", g0.d_2::class.java, Bitmap::class.java, q0.c(bitmapPool))
            registry.d("legacy_append", Uri::class.java, Drawable::class.java, resourceDrawableDecoder)
            registry.d("legacy_append", Uri::class.java, Bitmap::class.java,
                q0.a(1, resourceDrawableDecoder, bitmapPool))
            registry.i(com.bumptech.glide.load.data.g_2(2))
            registry.c(File::class.java, ByteBuffer::class.java, b0_2(6))
            registry.c(File::class.java, InputStream::class.java, n0.f(b0_2(9), 2))
            registry.d("legacy_append", File::class.java, File::class.java, a0_2(2))
            registry.c(File::class.java, ParcelFileDescriptor::class.java, n0.f(b0_2(8), 2))
            registry.c(File::class.java, File::class.java, unitLoaderFactory)
            registry.i(com.bumptech.glide.load.data.l_2(arrayPool))
            if ("robolectric" != fingerprint) {
                registry.i(com.bumptech.glide.load.data.g_2(1))
            }
            val resourceStreamFactory = com.bumptech.glide.manager.n_2(context, 4)
            val resourceFileDescriptorFactory = com.bumptech.glide.manager.n_2(context, 2)
            val resourceDrawableFactory = com.bumptech.glide.manager.n_2(context, 3)
            // Int::class.java is the primitive int class and javaObjectType is java.lang.Integer,
            // so each integer entry is given for both classes.
            val intClass = Int::class.java
            val integerClass = Int::class.javaObjectType
            registry.c(intClass, InputStream::class.java, resourceStreamFactory)
            registry.c(integerClass, InputStream::class.java, resourceStreamFactory)
            registry.c(intClass, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
            registry.c(integerClass, AssetFileDescriptor::class.java, resourceFileDescriptorFactory)
            registry.c(intClass, Drawable::class.java, resourceDrawableFactory)
            registry.c(integerClass, Drawable::class.java, resourceDrawableFactory)
            registry.c(Uri::class.java, InputStream::class.java, com.bumptech.glide.manager.n_2(context, 7))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, com.bumptech.glide.manager.n_2(context, 6))
            val resourceUriFactory = z_2(resources, 2)
            val resourceAssetFactory = z_2(resources, 0)
            val resourceInputStreamFactory = z_2(resources, 1)
            registry.c(integerClass, Uri::class.java, resourceUriFactory)
            registry.c(intClass, Uri::class.java, resourceUriFactory)
            registry.c(integerClass, AssetFileDescriptor::class.java, resourceAssetFactory)
            registry.c(intClass, AssetFileDescriptor::class.java, resourceAssetFactory)
            registry.c(integerClass, InputStream::class.java, resourceInputStreamFactory)
            registry.c(intClass, InputStream::class.java, resourceInputStreamFactory)
            registry.c(String::class.java, InputStream::class.java, i(12))
            registry.c(Uri::class.java, InputStream::class.java, i(12))
            registry.c(String::class.java, InputStream::class.java, b0_2(12))
            registry.c(String::class.java, ParcelFileDescriptor::class.java, b0_2(11))
            registry.c(String::class.java, AssetFileDescriptor::class.java, b0_2(10))
            registry.c(Uri::class.java, InputStream::class.java, n0.a(context.assets, 1))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, n0.a(context.assets, 0))
            registry.c(Uri::class.java, InputStream::class.java, com.bumptech.glide.manager.n_2(context, 8))
            registry.c(Uri::class.java, InputStream::class.java, com.bumptech.glide.manager.n_2(context, 9))
            // o0.b_2 entries for Uri are added only from API 29.
            if (sdk >= 29) {
                registry.c(Uri::class.java, InputStream::class.java, o0.b_2(context, InputStream::class.java))
                registry.c(Uri::class.java, ParcelFileDescriptor::class.java,
                    o0.b_2(context, ParcelFileDescriptor::class.java))
            }
            // True when the experiments map has a key for class f; the same flag goes to all three
            // d0_2 objects for InputStream, ParcelFileDescriptor and AssetFileDescriptor.
            val experimentEnabled = (experiments.b as Map<*, *>).containsKey(f::class.java)
            registry.c(Uri::class.java, InputStream::class.java, d0_2(contentResolver, experimentEnabled, 2))
            registry.c(Uri::class.java, ParcelFileDescriptor::class.java, d0_2(contentResolver, experimentEnabled, 1))
            registry.c(Uri::class.java, AssetFileDescriptor::class.java, d0_2(contentResolver, experimentEnabled, 0))
            registry.c(Uri::class.java, InputStream::class.java, b0_2(13))
            registry.c(URL::class.java, InputStream::class.java, g3.a(14))
            registry.c(Uri::class.java, File::class.java, com.bumptech.glide.manager.n_2(context, 5))
            registry.c(n0.g_2::class.java, InputStream::class.java, i(15))
            registry.c(byteArrayClass, ByteBuffer::class.java, b0_2(2))
            registry.c(byteArrayClass, InputStream::class.java, b0_2(4))
            registry.c(Uri::class.java, Uri::class.java, unitLoaderFactory)
            registry.c(Drawable::class.java, Drawable::class.java, unitLoaderFactory)
            registry.d("legacy_append", Drawable::class.java, Drawable::class.java, a0_2(1))
            // The Drawable entry below reuses bitmapBytesTranscoder and gifBytesTranscoder, which
            // also serve Bitmap and u0.c directly, so one instance of each covers several pairs.
            registry.k(Bitmap::class.java, BitmapDrawable::class.java, z_2(resources, 3))
            registry.k(Bitmap::class.java, byteArrayClass, bitmapBytesTranscoder)
            registry.k(Drawable::class.java, byteArrayClass,
                q0_2(bitmapPool, 17, bitmapBytesTranscoder, gifBytesTranscoder))
            registry.k(u0.c::class.java, byteArrayClass, gifBytesTranscoder)
            val byteBufferVideoDecoder = com.bumptech.glide.load.resource.bitmap.b_2(bitmapPool, g3.a(21))
            registry.d("legacy_append", ByteBuffer::class.java, Bitmap::class.java, byteBufferVideoDecoder)
            registry.d("legacy_append", ByteBuffer::class.java, BitmapDrawable::class.java,
                q0.a(resources, byteBufferVideoDecoder))
            // No module type is available here, so any given entry fails the cast.
            val iterator = modules.iterator()
            if (iterator.hasNext()) {
                iterator.next()!!.javaClass
                throw ClassCastException()
            }
            return registry
        }

        /**
         * Creates and registers the shared measurement event listener unless one already exists.
         */
        @JvmStatic
        fun d(context: Context) {
            // Returns at once when v1.e.a() gives a non-null value. Each guarded step below runs
            // only when a2.a.b returns false for its argument, and any Throwable goes to a2.a.a
            // with that argument instead of propagating.
            if (v1.e.a() != null) {
                v1.e.a()
                return
            }
            val listener = v1.e(context)
            if (!a2.a.b(v1.e::class.java)) {
                try {
                    if (!a2.a.b(listener)) {
                        try {
                            // LocalBroadcastManager delivers only broadcasts sent within this
                            // process. listener.b must be a Context, or the cast throws and the
                            // catch below handles it.
                            val broadcastManager = LocalBroadcastManager.getInstance(listener.b as Context)
                            broadcastManager.registerReceiver(listener, IntentFilter("com.parse.bolts.measurement_event"))
                        } catch (e: Throwable) {
                            a2.a.a(listener, e)
                        }
                    }
                } catch (e: Throwable) {
                    a2.a.a(v1.e::class.java, e)
                }
            }
            if (!a2.a.b(v1.e::class.java)) {
                try {
                    // The listener is stored even when registering it above failed, because the
                    // two guarded blocks are independent.
                    v1.e.c = listener
                } catch (e: Throwable) {
                    a2.a.a(v1.e::class.java, e)
                }
            }
            v1.e.a()
        }

        /**
         * Counterpart of b: numbers are stored as Int and Long, not text, and the flags as 0 for
         * true and 1 for false. For example, isCommentPlease = true is written as rating 0, which
         * b reads back as true.
         */
        @JvmStatic
        fun e(userData: FirebaseData): HashMap<String, Any?> = hashMapOf(
            "id" to userData.userId,
            "refill-count" to userData.refillCount,
            "credits" to userData.credits,
            "rating" to if (userData.isCommentPlease) 0 else 1,
            "onboarding" to if (userData.wasOnboarding) 0 else 1,
            "time-first-using" to userData.timeFWUsing
        )

        /**
         * Creates the j5.j first, then stores in its d field the result of o4.j.s, which receives
         * the block and that same object twice.
         */
        @JvmStatic
        fun f(block: p_2<*, *, *>): j5.j {
            val iterator = j5.j()
            iterator.d = o4.j.s(block, iterator, iterator)
            return iterator
        }
    }
}
