/*
 * Turns any value into a JSON request body. The Gson type adapter writes the value through a JSON
 * writer into an in-memory buffer, encoded as UTF-8. The buffer's bytes then become the body,
 * tagged with the JSON media type.
 */
package app.network.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

class JsonRequestConverter(private val json: Gson, private val serializer: TypeAdapter<Any>) :
    Converter<Any, RequestBody> {

    /**
     * Converts the given `[value]` into [RequestBody] by writing it with the [serializer]
     * through a JSON writer created by the [json] instance.
     */
    override fun convert(value: Any): RequestBody {
        val sink = Buffer()
        val writer = OutputStreamWriter(sink.outputStream(), StandardCharsets.UTF_8)
        val outputWriter = json.newJsonWriter(writer)
        serializer.write(outputWriter, value)
        // Closing the writer flushes the OutputStreamWriter into the buffer; without it,
        // characters still held by the encoder could be left out of the body.
        outputWriter.close()

        // All sink.size bytes are read, so the body holds the complete serialized output.
        return sink.readByteString(sink.size)
            .toRequestBody(JSON_MEDIA_TYPE)
    }

    companion object {
        val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
    }
}
