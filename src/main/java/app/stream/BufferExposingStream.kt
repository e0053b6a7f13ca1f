/*
 * Hands out the stream's internal array directly instead of a copy.
 */
package app.stream

import java.io.ByteArrayOutputStream

class BufferExposingStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * Only the first size() bytes hold written data; the rest is spare capacity.
     */
    val buffer: ByteArray
        get() = buf
}
