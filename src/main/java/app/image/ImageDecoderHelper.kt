/*
 * Holds three untyped slots whose meaning depends on the kind fixed by the constructor, and each
 * method casts the slots it reads to the types its kind stores. Kinds 13, 14 and 15 keep header
 * parsers and a buffer pool over a ByteBuffer, a wrapped stream or a file descriptor, and
 * imageType, anyParserMatches and decodeBitmap work on them. Kind 1 registers methods for a named
 * service into a map. The reflection helpers take a method name from second and parameter types
 * from third, then call the method on an SSLSocket. Calling a method meant for another kind fails
 * with ClassCastException.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import animation.ShapeAnimation
import bitmap.BitmapDecoding
import bitmap.PooledBitmap
import bytes.BitmapTranscoder
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.google.common.base.Preconditions
import decode.DecodeOptions
import decode.HeaderParser
import gif.GifImage
import header.HeaderTypes
import mask.Mask
import pool.BitmapRecycler
import pool.BufferPool
import regex.MatchGroupsView
import regex.MatchValueList
import resource.DecodedResource
import transcode.GifBytesTranscoder
import transcode.Transcoder
import util.BufferInputStream
import util.BufferUtils
import util.Checks
import util.SourceStream
import java.io.FileInputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Collections
import java.util.regex.Matcher
import javax.net.ssl.SSLSocket

class ImageDecoderHelper : ViewBinding, Transcoder {
    /**
     * Fixed at construction; it picks the branch in decodeBitmap, imageType, anyParserMatches and
     * getRoot.
     */
    @JvmField
    val kind: Int

    /**
     * The slots can change after construction: addOption and matchValues replace third, and
     * setAddresses replaces first. For kinds 14 and 15 the pool and the wrapped source sit in
     * opposite slots.
     */
    @JvmField
    var second: Any? = null

    @JvmField
    var first: Any? = null

    @JvmField
    var third: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    companion object {
        /**
         * Given a class on which methods are declared and a method name and set of parameter types,
         * return an accessible method that may be invoked or null when no compatible method found
         * (e.g. not present or no access)
         */
        @JvmStatic
        fun findMethod(
            clazz: Class<*>?,
            methodName: String?,
            parameterTypes: Array<Class<*>>?,
        ): Method? {
            var method: Method? = null

            if (clazz != null) {
                try {
                    val methodFlags = clazz.modifiers
                    return if (Modifier.isPublic(methodFlags)) {
                        // class is public; only hand out the method if it is public too
                        method = clazz.getMethod(methodName, *(parameterTypes ?: emptyArray()))
                        val flags = method.modifiers
                        if (Modifier.isPublic(flags)) {
                            method
                        } else {
                            null
                        }
                    } else {
                        // class is not public: look for the method on the superclass
                        findMethod(clazz.superclass, methodName, parameterTypes)
                    }
                } catch (ignored: NoSuchMethodException) {
                    // method is still null here because getMethod threw before assigning it, so a
                    // missing method gives null.
                    return method
                }
            }
            // A null class, reached when the superclass chain runs out, ends the search with null.
            return null
        }
    }

    private fun noOp() {}

    private fun idle() {}

    override fun transcode(resource: DecodedResource, options: DecodeOptions): DecodedResource? {
        // Chooses by the drawable's runtime type. A BitmapDrawable's bitmap is wrapped with the
        // recycler from first and handed to the transcoder in second. A GifImage resource goes to
        // the transcoder in third. Anything else, including null, gives null.
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            return (second as BitmapTranscoder).transcode(
                PooledBitmap.wrap(drawable.bitmap, first as BitmapRecycler),
                options
            )
        }
        if (drawable is GifImage) {
            return (third as GifBytesTranscoder).transcode(resource, options)
        }
        return null
    }

    fun addMethod(methodDefinition: RpcMethod, handler: io.grpc.stub.m_2) {
        val methodDescriptor: RpcMethod = Preconditions.checkNotNull(methodDefinition, "method must not be null")
        Preconditions.checkNotNull(handler, "handler must not be null")
        val call = RegisteredMethod(methodDescriptor)
        val name = first as String
        val prefix = methodDescriptor.serviceName
        // The service name in first must equal the method's serviceName exactly; otherwise
        // checkArgument throws IllegalArgumentException with both names in the message.
        val matches = name == prefix
        val fullMethodName = methodDescriptor.fullName
        Preconditions.checkArgument(matches,
            "Method name should be prefixed with service name and separated with '/'. Expected service name: '%s'. Actual fully qualifed method name: '%s'.",
            name, fullMethodName)
        val statelessMethods = third as HashMap<String?, Any?>
        // Registering the same full name twice throws IllegalStateException, so each key in the
        // map is unique and the first registration stays.
        Preconditions.checkState(!statelessMethods.containsKey(fullMethodName),
            "Method by same name already registered: %s", fullMethodName)
        statelessMethods[fullMethodName] = call
    }

    fun addOption(key: SubchannelOptionKey, value: SubchannelOptionValue) {
        Preconditions.checkNotNull(key, "key")
        Preconditions.checkNotNull(value, "value")
        // Linear search of the rows for an equal key; index becomes -1 when no row matches.
        var index = 0
        while (true) {
            val options = third as Array<Array<Any?>>
            if (index >= options.size) {
                index = -1
                break
            }
            if (key == options[index][0]) {
                break
            }
            index++
        }
        if (index == -1) {
            // Grow the option table by one [key, value] row
            val options = third as Array<Array<Any?>>
            // Example: with 2 rows and a new key, a 3 by 2 array is made, rows 0 and 1 are copied
            // in, and the new pair lands at index 2. An existing key instead has its row replaced
            // in place.
            val grown = java.lang.reflect.Array.newInstance(Any::class.java, options.size + 1, 2) as Array<Array<Any?>>
            System.arraycopy(options, 0, grown, 0, options.size)
            third = grown
            index = grown.size - 1
        }
        (third as Array<Array<Any?>>)[index] = arrayOf(key, value)
    }

    fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        when (kind) {
            13 -> {
                val buffer = BufferUtils.rewind(second as ByteBuffer)
                return BitmapDecoding.decodeStream(BufferInputStream(buffer), options, this)
            }
            14 -> {
                val stream = (second as com.bumptech.glide.load.data.h).b as com.bumptech.glide.load.resource.bitmap.a
                stream.reset()
                return BitmapDecoding.decodeStream(stream, options, this)
            }
            else -> {
                val fileDescriptor = (third as com.bumptech.glide.load.data.h).e().fileDescriptor
                var bitmap: Bitmap? = null
                // The workaround applies only on SDK 34, and only when the options ask for a
                // hardware bitmap and BitmapDecoding reports that it is needed. The check below
                // then requires inPreferredConfig to be HARDWARE.
                if (Build.VERSION.SDK_INT == 34 && BitmapDecoding.prefersHardware(options) &&
                    BitmapDecoding.needsWorkaround(this)
                ) {
                    Checks.checkArgument(options.inPreferredConfig == Bitmap.Config.HARDWARE, "")
                    // Decode in software first, then convert the result
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    // The finally puts HARDWARE back, so the caller's options come back unchanged
                    // whether decoding succeeds, returns null or throws.
                    try {
                        val decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
                        if (decoded != null) {
                            // The software bitmap is recycled whether the conversion succeeds or
                            // throws, so only the converted copy is returned.
                            try {
                                bitmap = BitmapDecoding.toHardware(decoded)
                            } catch (e: Throwable) {
                                decoded.recycle()
                                throw e
                            }
                            decoded.recycle()
                        }
                    } finally {
                        options.inPreferredConfig = Bitmap.Config.HARDWARE
                    }
                    return bitmap
                }
                // All other cases decode straight from the descriptor with the caller's options as
                // given.
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
                return bitmap
            }
        }
    }

    fun matchValues(): List<*> {
        // third is created on the first call and reused afterwards, so every call returns the same
        // list object.
        if (third as MatchValueList? == null) {
            third = MatchValueList(this)
        }
        val values = third as MatchValueList
        return values
    }

    fun imageType(): ImageType {
        when (kind) {
            13 -> return HeaderTypes.fromBuffer(first as List<*>, BufferUtils.rewind(second as ByteBuffer))
            14 -> {
                val parsers = first as List<*>
                val stream = (second as com.bumptech.glide.load.data.h).b as com.bumptech.glide.load.resource.bitmap.a
                stream.reset()
                return HeaderTypes.fromStream(parsers, stream, third as BufferPool)
            }
            else -> {
                val parsers = first as List<*>
                val rewinder = third as com.bumptech.glide.load.data.h
                val pool = second as BufferPool
                // Tries each parser in order on a fresh stream over the file descriptor and
                // returns the first type other than UNKNOWN. When every parser reports UNKNOWN, or
                // the list is empty, the result is UNKNOWN.
                val size = parsers.size
                var i = 0
                while (true) {
                    if (i >= size) {
                        return ImageType.UNKNOWN
                    }
                    val parser = parsers[i] as HeaderParser
                    var stream: com.bumptech.glide.load.resource.bitmap.a? = null
                    val type = try {
                        stream = com.bumptech.glide.load.resource.bitmap.a(
                            FileInputStream(rewinder.e().fileDescriptor), pool
                        )
                        parser.readType(stream)
                    } finally {
                        stream?.release()
                        rewinder.e()
                    }
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                    i++
                }
            }
        }
    }

    fun findSuitableMethod(clazz: Class<*>?): Method? {
        // A null parameter-type array in third is looked up as a method with no parameters.
        val method: Method? = findMethod(clazz, second as String?, third as Array<Class<*>>?)
        // Example: with first set to Object, a method returning String is kept; with first set to
        // String, one returning Object gives null. A null first accepts any return type.
        if (method != null) {
            // A method whose return type does not match the expected one is not usable
            val returnType = first as Class<*>?
            if (returnType != null && !returnType.isAssignableFrom(method.returnType)) {
                return null
            }
        }
        return method
    }

    override fun getRoot(): View {
        // Kind 9 roots at a FrameLayout and kind 10 at a CardView; every other kind casts first to
        // ConstraintLayout.
        return when (kind) {
            9 -> first as FrameLayout
            10 -> first as CardView
            else -> first as ConstraintLayout
        }
    }

    fun anyParserMatches(): Boolean {
        when (kind) {
            13 -> {
                val parsers = first as List<*>
                val buffer = BufferUtils.rewind(second as ByteBuffer)
                val pool = third as BufferPool
                // A null buffer means no parser runs and the answer is false.
                if (buffer != null) {
                    val size = parsers.size
                    for (i in 0 until size) {
                        val parser = parsers[i] as HeaderParser
                        // The position goes back to 0 after each parser, even one that throws, so
                        // every parser reads from the start. The first match ends the loop with
                        // true.
                        val matched = try {
                            parser.matchesBuffer(buffer, pool)
                        } finally {
                            (buffer as Buffer).position(0)
                        }
                        if (matched) {
                            return true
                        }
                    }
                    return false
                }
                return false
            }
            14 -> {
                val parsers = first as List<*>
                val stream = (second as com.bumptech.glide.load.data.h).b as com.bumptech.glide.load.resource.bitmap.a
                stream.reset()
                val pool = third as BufferPool
                // 5 MiB read limit for the mark
                stream.mark(5242880)
                val size = parsers.size
                for (i in 0 until size) {
                    val parser = parsers[i] as HeaderParser
                    val matched = try {
                        parser.matchesStream(stream, pool)
                    } finally {
                        stream.reset()
                    }
                    // The first parser that matches ends the search; the result is false when none
                    // does or the list is empty.
                    if (matched) {
                        return true
                    }
                }
                return false
            }
            else -> {
                val parsers = first as List<*>
                val rewinder = third as com.bumptech.glide.load.data.h
                val pool = second as BufferPool
                val size = parsers.size
                // Same pattern as imageType: a new stream over the descriptor for each parser,
                // cleaned up in finally, stopping at the first match.
                for (i in 0 until size) {
                    val parser = parsers[i] as HeaderParser
                    var stream: com.bumptech.glide.load.resource.bitmap.a? = null
                    val matched = try {
                        stream = com.bumptech.glide.load.resource.bitmap.a(
                            FileInputStream(rewinder.e().fileDescriptor), pool
                        )
                        parser.matchesStream(stream, pool)
                    } finally {
                        stream?.release()
                        rewinder.e()
                    }
                    if (matched) {
                        return true
                    }
                }
                return false
            }
        }
    }

    fun invokeMethod(sslSocket: SSLSocket, vararg args: Any?): Any? {
        // The lookup uses the socket's runtime class, and findMethod moves to the superclass when
        // that class is not public.
        val method = findSuitableMethod(sslSocket.javaClass)
        // Unlike invokeOptionalMethod, a missing or unusable method is an error here, and the
        // message names the method from second.
        if (method == null) {
            throw AssertionError("Method ${second as String?} not supported for object $sslSocket")
        }
        return try {
            // IllegalAccessException is wrapped in AssertionError, while an
            // InvocationTargetException passes through for invokeOrThrow to unwrap.
            method.invoke(sslSocket, *args)
        } catch (e: IllegalAccessException) {
            val afe = AssertionError("Unexpectedly could not call: $method")
            afe.initCause(e)
            throw afe
        }
    }

    fun invokeOptionalMethod(sslSocket: SSLSocket, vararg args: Any?) {
        try {
            // A missing method returns silently and an IllegalAccessException is dropped, so this
            // call is best effort.
            val method = findSuitableMethod(sslSocket.javaClass) ?: return
            try {
                method.invoke(sslSocket, *args)
            } catch (ignored: IllegalAccessException) {
                // ignored
            }
        } catch (e2: InvocationTargetException) {
            // Exceptions thrown by the called method are unwrapped. A RuntimeException is rethrown
            // as it is, and anything else is wrapped in AssertionError with it as the cause.
            val targetException = e2.targetException
            throw targetException as? RuntimeException ?: run {
                val afe = AssertionError("Unexpected exception")
                afe.initCause(targetException)
                afe
            }
        }
    }

    fun invokeOrThrow(sslSocket: SSLSocket, vararg args: Any?): Any? {
        return try {
            invokeMethod(sslSocket, *args)
        } catch (e: InvocationTargetException) {
            // Unwraps the same way as invokeOptionalMethod, but a missing method still surfaces as
            // the AssertionError from invokeMethod.
            val targetException = e.targetException
            throw targetException as? RuntimeException ?: AssertionError("Unexpected exception").apply {
                initCause(
                    targetException
                )
            }
        }
    }

    fun setAddresses(addresses: List<*>) {
        // An empty list throws IllegalArgumentException. The list is copied before it is wrapped,
        // so later changes to the caller's list do not show through first.
        Preconditions.checkArgument(!addresses.isEmpty(), "addrs is empty")
        first = Collections.unmodifiableList(ArrayList(addresses))
    }

    /**
     * Stores all three slots as given, with no checks.
     */
    constructor(first: Any?, kind: Int, second: Any?, third: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Builds two lists parallel to masks: second[i] animates the path keyframes of masks[i] and
     * third[i] animates its opacity. An empty masks list gives two empty lists.
     */
    constructor(masks: List<*>) {
        kind = 12
        first = masks
        second = ArrayList<Any?>(masks.size)
        third = ArrayList<Any?>(masks.size)
        for (i in masks.indices) {
            val animations = second as ArrayList<Any?>
            val path = (masks[i] as Mask).path
            animations.add(ShapeAnimation(path.keyframes as List<*>))
            val opacity = (masks[i] as Mask).opacity
            (third as ArrayList<Any?>).add(opacity.createAnimation())
        }
    }

    /**
     * third starts as the empty map that addMethod fills, and first takes the service name that
     * each added method must match.
     */
    constructor(serviceDescriptor: ServiceInfo) {
        kind = 1
        third = HashMap<String?, Any?>()
        second = Preconditions.checkNotNull(serviceDescriptor, "serviceDescriptor")
        first = serviceDescriptor.name
    }

    constructor(buffer: ByteBuffer, parsers: ArrayList<*>, pool: BufferPool) {
        kind = 13
        second = buffer
        first = parsers
        third = pool
    }

    /**
     * A null pool or null parsers fail the checks before the stream is wrapped. second holds the
     * wrapped stream and third holds the pool.
     */
    constructor(stream: SourceStream, parsers: ArrayList<*>, pool: BufferPool) {
        kind = 14
        Checks.checkNotNull(pool, "Argument must not be null")
        third = pool
        Checks.checkNotNull(parsers, "Argument must not be null")
        first = parsers
        second = com.bumptech.glide.load.data.h(stream, pool)
    }

    /**
     * The slots are swapped relative to kind 14: second is the pool and third wraps the
     * descriptor, which is the layout the kind-15 branches read.
     */
    constructor(descriptor: ParcelFileDescriptor, parsers: ArrayList<*>, pool: BufferPool) {
        kind = 15
        Checks.checkNotNull(pool, "Argument must not be null")
        second = pool
        Checks.checkNotNull(parsers, "Argument must not be null")
        first = parsers
        third = com.bumptech.glide.load.data.h(descriptor)
    }

    /**
     * first holds the matcher and second holds a groups view built over this object.
     */
    constructor(matcher: Matcher, input: CharSequence) {
        kind = 8
        first = matcher
        second = MatchGroupsView(this)
    }

    constructor(
        engine: com.bumptech.glide.load.engine.b_2,
        callback: com.bumptech.glide.request.a,
        job: com.bumptech.glide.load.engine.d_2,
    ) {
        kind = 7
        third = engine
        second = callback
        first = job
    }
}
