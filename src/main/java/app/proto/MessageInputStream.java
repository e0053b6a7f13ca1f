/*
 * Input stream over a protobuf message that stays unserialized until bytes are needed. State only
 * moves forward: a held message, then possibly a byte buffer of its encoding, then neither. d
 * drains whichever stage is present into an OutputStream. The read methods either encode straight
 * into the caller's array or switch to the buffer. Each stage is nulled once consumed, so the
 * content is delivered only once and later calls see end of stream or zero.
 */
package app.proto;

import com.google.common.base.Preconditions;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import app.rpc.a0_2;
import app.rpc.q;

import app.proto.b;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MessageInputStream extends InputStream implements q, a0_2 {
    public ByteArrayInputStream byteStream;
    public MessageLite message;
    public final Parser<?> parser;

    @Override
    public final int d(OutputStream outputStream) throws IOException {
        int size;
        MessageLite messageLite = this.message;
        if (messageLite != null) {
            size = messageLite.getSerializedSize();
            this.message.writeTo(outputStream);
            // Dropping the message marks the stream consumed so a second drain writes nothing.
            this.message = null;
        } else {
            ByteArrayInputStream byteArrayInputStream = this.byteStream;
            if (byteArrayInputStream != null) {
                ExtensionRegistryLite registry = b.a;
                Preconditions.checkNotNull(byteArrayInputStream, "inputStream cannot be null!");
                Preconditions.checkNotNull(outputStream, "outputStream cannot be null!");
                // Copy the buffered bytes to the output in chunks
                byte[] chunk = new byte[8192];
                long total = 0L;
                while (true) {
                    int read = byteArrayInputStream.read(chunk);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(chunk, 0, read);
                    total += (long) read;
                }
                // The running total is a long but is returned narrowed to int.
                size = (int) total;
                this.byteStream = null;
            } else {
                size = 0;
            }
        }
        return size;
    }

    /**
     * No buffer exists yet; one is only created when a read cannot take the whole message at once.
     */
    public MessageInputStream(MessageLite messageLite, Parser<?> parser) {
        this.message = messageLite;
        this.parser = parser;
    }

    @Override
    public final int available() {
        MessageLite messageLite = this.message;
        if (messageLite != null) {
            return messageLite.getSerializedSize();
        }
        ByteArrayInputStream byteArrayInputStream = this.byteStream;
        if (byteArrayInputStream != null) {
            return byteArrayInputStream.available();
        }
        return 0;
    }

    @Override
    public final int read() {
        MessageLite messageLite = this.message;
        if (messageLite != null) {
            // A single-byte read forces full serialization into the buffer, which serves this and
            // all later reads.
            this.byteStream = new ByteArrayInputStream(messageLite.toByteArray());
            this.message = null;
        }
        ByteArrayInputStream byteArrayInputStream = this.byteStream;
        if (byteArrayInputStream != null) {
            return byteArrayInputStream.read();
        }
        // -1 is the standard end-of-stream result once both stages are gone.
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        MessageLite messageLite = this.message;
        if (messageLite != null) {
            int serializedSize = messageLite.getSerializedSize();
            // An empty message encodes to no bytes, so the stream ends at once rather than
            // returning 0.
            if (serializedSize == 0) {
                this.message = null;
                this.byteStream = null;
                return -1;
            } else if (length >= serializedSize) {
                // The message fits, so it is encoded directly into the caller's array; for size 40
                // with length 64, 40 bytes are written at offset and 40 is returned.
                CodedOutputStream codedOutput = CodedOutputStream.newInstance(buffer, offset, serializedSize);
                this.message.writeTo(codedOutput);
                codedOutput.flush();
                // Confirms the encoder filled exactly serializedSize bytes, matching the returned
                // count.
                codedOutput.checkNoSpaceLeft();
                this.message = null;
                this.byteStream = null;
                return serializedSize;
            } else {
                // Too large for the request, for example size 40 with length 16: the message is
                // buffered, 16 bytes return now and the rest come on later reads.
                this.byteStream = new ByteArrayInputStream(this.message.toByteArray());
                this.message = null;
            }
        }
        ByteArrayInputStream byteArrayInputStream = this.byteStream;
        if (byteArrayInputStream != null) {
            return byteArrayInputStream.read(buffer, offset, length);
        }
        // Neither stage remains, so the stream is at its end.
        return -1;
    }
}
