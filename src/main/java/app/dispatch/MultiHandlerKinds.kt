/*
 * Routes many unrelated callback interfaces through one object that holds a single untyped payload
 * and an integer kind. Each method casts payload, and often its argument, to the type its branch
 * expects, so a kind must be paired with the matching payload or the cast throws
 * ClassCastException. The playback and analytics branches forward the payload to a listener or
 * copy its fields into an Item. The task callbacks back off retries and schedule token refreshes.
 * send performs a gzip JSON POST and turns the outcome into a Response2. These are the parts of the
 * R8-merged app.dispatch.MultiHandler that the built app never makes (media3, CameraX, Firebase
 * Installations and transport internals whose classes no file or library here has); its review
 * completion, which the rating sheet makes, is built in MultiHandler. Left out of the build
 * (left-out.txt).
 */
package app.dispatch

import android.util.Log
import androidx.camera.lifecycle.d_2
import androidx.camera.lifecycle.e_2
import androidx.camera.lifecycle.f
import androidx.media3.common.b_2
import app.callbacks.Progress
import app.callbacks.ServiceSession
import app.collection.CollectionCallback
import app.dispatch2.Runnable
import app.helpers.AppUtils
import capture.Analytics
import capture.Item
import codec.Codec
import codec.Message2
import codec.Notifier
import codec.RetryRunnable
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import commands.Command
import concurrent.FutureCompleter
import concurrent.ResultListener
import coroutines.BackgroundWork
import coroutines.DeferredWork
import dispatching.Dispatcher
import encoder.Layout
import encoder.Writer
import encoding.EncodingException
import functions.Filter
import futures.Callback
import handlers.FutureCompletion
import hooks.SuccessCallback
import installations.Holder
import installations.TokenResult
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import listeners.Subscriber
import loading.LoadEvent
import loading.LoadInfo
import models.Payload
import models.Reader
import modules.SinkUtils
import okhttp3.EventListener
import playback.Config
import playback.Event
import playback.PlaybackListener
import playback.Session
import playback.Track
import refresh.RetryTask
import refresh.Snapshot
import refresh.Status2
import refresh.TokenManager
import responses.Response2
import results.PendingResult
import surface.Output
import surface.Surface2
import transport.ImageDecoderFactory
import transport.TransportConfig
import util.Consumer
import util.DataBuffer

class MultiHandlerKinds(@JvmField val payload: Any?, @JvmField val kind: Int) : Dispatcher, Callback, Filter, Consumer, EventListener.Factory, ResultListener, OnSuccessListener<Any?>, Notifier, SuccessContinuation<Any?, Any?>, OnFailureListener {

    /**
     * The analytics argument is not stored; only payload and kind are kept.
     */
    constructor(analytics: Analytics?, payload: Any?, kind: Int) : this(payload, kind)

    /**
     * Only info is kept, under kind 13, which invoke's else branch handles by copying its
     * dataType; event, error and wasCanceled are not stored.
     */
    constructor(analytics: Analytics?, event: LoadEvent?, info: LoadInfo?, error: IOException?, wasCanceled: Boolean) : this(info, 13)

    // Dispatcher
    override fun scheduleAt(positionUs: Long, data: DataBuffer) {
        // Both branches add into the outputs of the OutputHolder payload at the given position;
        // kind 0 adds a remote sink, any other kind a decrypted sink.
        when (kind) {
            0 -> {
                SinkUtils.addRemoteSink(positionUs, data, (payload as OutputHolder).outputs)
            }
            else -> SinkUtils.addDecryptedSink(positionUs, data, (payload as OutputHolder).outputs)
        }
    }

    // Consumer
    override fun invoke(listener: Any?) {
        // Each kind fixes both the payload type and the listener type, so a kind sent to the wrong
        // listener fails at the cast before any call.
        when (kind) {
            4 -> {
                val b2 = payload as Track
                val b1 = listener as PlaybackListener
                b1.onTrack(b2)
            }
            5 -> {
                val b2 = payload as Session
                val b1 = listener as PlaybackListener
                b1.onSession(b2)
            }
            6 -> {
                val b2 = payload as Command
                val b1 = listener as PlaybackListener
                b1.onCommand(b2)
            }
            // Kind 7 passes the session owner's current track, not the session, so the listener
            // sees it through onTrack just like kind 4.
            7 -> {
                val b2 = payload as ServiceSession
                val b1 = listener as PlaybackListener
                b1.onTrack(b2.owner.currentTrack)
            }
            8 -> {
                val b2 = payload as Event
                val b1 = listener as PlaybackListener
                b1.onEvent(b2)
            }
            11 -> {
                val b2 = payload as Config
                val item = listener as Item
                item.config = b2
            }
            // The totals accumulate rather than being replaced; for example, deliveries with
            // dropped 3 and then 2 raise droppedTotal by 5.
            12 -> {
                val b2 = payload as Progress
                val item = listener as Item
                item.droppedTotal += b2.dropped
                item.playedTotal += b2.played
            }
            else -> {
                // Kind 13 from the LoadEvent constructor, and any kind not listed above, lands
                // here.
                val b2 = payload as LoadInfo
                val item = listener as Item
                item.dataType = b2.dataType
            }
        }
    }

    // OnFailureListener
    override fun onFailure(exception: Exception) {
        val timer = payload as RetryTask
        // The task's current run is cancelled before the delay is recomputed and a new run is
        // scheduled.
        timer.cancel()
        val scheduleCount = timer.delaySeconds
        // A delay of -1 means no earlier attempt, so the first delay is 30 seconds. After that the
        // delay doubles and is capped at 960: 30, 60, 120, 240, 480, 960, 960.
        timer.delaySeconds = if (scheduleCount == -1L) {
            30L
        } else if (scheduleCount * 2L < 960L) {
            scheduleCount * 2L
        } else {
            960L
        }
        // The new future replaces the stored one, and the RetryRunnable receives the same task so
        // the next attempt can reach it.
        timer.future = timer.executor.schedule(RetryRunnable(timer, 1), timer.delaySeconds, TimeUnit.SECONDS)
    }

    // OnSuccessListener
    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kinds 17 and 18 behave identically; any other kind expects a CollectionCallback
            // payload.
            17 -> (payload as SuccessCallback).invoke(result)
            18 -> (payload as SuccessCallback).invoke(result)
            else -> (payload as CollectionCallback).invoke(result)
        }
    }

    // SuccessContinuation
    override fun then(input: Any?): Task<Any?> = when (kind) {
        // Kind 23 handles a new token status. It stores the status, plans the next refresh,
        // notifies subscribers, and resolves to the status.
        23 -> {
            val manager = payload as TokenManager
            val status2 = input as Status2?
            manager.executor.execute(Runnable(25, manager, status2))
            // The status is handed to the executor first and then recorded as current on the
            // manager.
            manager.current = status2
            val scheduler = manager.scheduler
            val token = if (status2 is Status2) status2 else Status2.fromToken(status2!!.token)
            // The next refresh is due at half the lifetime plus 300000 ms after receipt; for
            // example, receivedAt 0 and expiresIn 3600000 give 1800000 + 300000 = 2100000.
            scheduler.nextRefreshAt = token.receivedAt + (token.expiresIn * 0.5).toLong() + 300000L
            val nextRefreshAt = scheduler.nextRefreshAt
            val receivedAt = token.receivedAt
            val expiresIn = token.expiresIn
            // If that time would fall after expiry, it is pulled back to 60000 ms before expiry;
            // for example, expiresIn 400000 gives 500000, which becomes 340000.
            if (nextRefreshAt > receivedAt + expiresIn) {
                scheduler.nextRefreshAt = receivedAt + expiresIn - 60000L
            }
            if (scheduler.isEnabled()) {
                val retryTask = scheduler.retryTask
                val refreshAt = scheduler.nextRefreshAt
                // The retry task gets a delay relative to the current wall-clock time, which is
                // negative if the refresh time has already passed.
                retryTask.schedule(refreshAt - System.currentTimeMillis())
            }
            val iterator = manager.observers.iterator()
            if (iterator.hasNext()) {
                throw com.google.android.gms.internal.mlkit_vision_face_bundled.a_2.g(iterator)
            }
            // One Snapshot is built from the status and shared by every subscriber.
            val snapshot = Snapshot.from(status2)
            for (pushSubscriber in manager.subscribers) {
                (pushSubscriber as Subscriber).onChanged(snapshot)
            }
            // The continuation resolves to the stored status, so later steps in the chain receive
            // it.
            Tasks.forResult<Any?>(status2)
        }
        else -> {
            // Any other kind resolves at once to the Holder payload, whatever input is passed in.
            val holder = payload as Holder
            val result = input as TokenResult?
            Tasks.forResult<Any?>(holder)
        }
    }

    // EventListener.Factory
    override fun create(call: okhttp3.Call): EventListener =
        OkHttpFirelogEventListener(payload as Stats, call)

    // Callback
    override fun apply(input: Any?): PendingResult? = (payload as e_2).invoke(input) as PendingResult?

    // Filter
    override fun transform(input: Any?): f? = (payload as d_2).invoke(input) as f?

    // ResultListener
    override fun attachFuture(completer: FutureCompleter): Any = when (kind) {
        // Kind 16 completes the completer when the deferred work finishes, through a
        // FutureCompletion; each branch returns a string describing the attached future.
        16 -> {
            val work: BackgroundWork = payload as DeferredWork
            work.invokeOnCompletion(FutureCompletion(1, completer, work))
            "Deferred.asListenableFuture"
        }
        20 -> {
            val surface = payload as Surface2
            // The completer is stored on the surface, so whoever later completes it through the
            // surface settles the future.
            surface.completer = completer
            "SettableFuture hashCode: " + surface.hashCode()

        }
        else -> {
            val output = payload as Output
            // The default branch keeps the completer as the output's close completer, for use when
            // the output is closed.
            output.closeCompleter = completer
            "SurfaceOutputImpl close future complete"
        }
    }

    // Notifier
    override fun matches(candidate: Any?): Int {
        val format = payload as b_2
        val message = candidate as Message2
        val tag = message.type
        // A message matches when its type equals format.n or the codec's alternative type for the
        // format. It must also report isSupported with false and isCompatible; the method then
        // returns 1, and 0 otherwise.
        if (tag == format.n || tag == Codec.alternativeType(format)) {
            if (message.isSupported(
                    format,
                    false
                ) && message.isCompatible(format)
            ) return 1
        }
        return 0
    }

    // Posts the gzip-compressed JSON payload and maps connection and encoding failures to status codes.
    @Throws(IOException::class)
    fun send(request: ImageDecoderFactory): Response2 {
        val config = payload as TransportConfig
        val url = request.url as URL
        val str = AppUtils.getLogTag("CctTransportBackend")
        // The request URL is logged only when INFO logging (level 4) is enabled for the derived
        // tag.
        if (Log.isLoggable(str, 4)) {
            Log.i(str, String.format("Making request to: %s", url))
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
        // transport config.
        httpURLConnection.connectTimeout = 30000
        httpURLConnection.readTimeout = config.readTimeout
        httpURLConnection.doOutput = true
        // Redirects are not followed automatically; the 301, 302 and 307 cases are handed back to
        // the caller together with the Location target.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.requestMethod = "POST"
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // The request body is sent gzipped, and a gzipped reply is accepted and unwrapped below
        // when the server declares it.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is added only when the request carries a key.
        val str2 = request.apiKey as String?
        if (str2 != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str2)
        }
        try {
            // Nesting use closes the gzip stream before the connection stream, which writes the
            // gzip trailer so the body is complete before the response code is read.
            httpURLConnection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoderConfig = config.encoder
                    val body = request.payload as Payload
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(stream))
                    val layout = encoderConfig.layout as Layout
                    val writer =
                        Writer(bufferedWriter, layout.objectEncoders, layout.valueEncoders, layout.fallbackEncoder, layout.ignoreNulls)
                    writer.write(body)
                    // finish and flush push the buffered JSON into the gzip stream before it is
                    // closed.
                    writer.finish()
                    writer.jsonWriter.flush()
                }
            }
        } catch (unused: UnknownHostException) {
            // A failed host lookup or connection is reported as 500, with no redirect and a wait
            // of 0.
            AppUtils.logError(
                unused,
                "CctTransportBackend",
                "Couldn't open connection, returning with 500"
            )
            return Response2(500, null as URL?, 0L)
        } catch (unused2: ConnectException) {
            AppUtils.logError(
                unused2,
                "CctTransportBackend",
                "Couldn't open connection, returning with 500"
            )
            return Response2(500, null as URL?, 0L)
        } catch (e: EncodingException) {
            // Encoding failures, and any other IOException raised while writing the body, are
            // reported as 400.
            AppUtils.logError(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return Response2(400, null as URL?, 0L)
        } catch (e: IOException) {
            AppUtils.logError(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return Response2(400, null as URL?, 0L)
        }

        // Reading the response code lies outside the try block, so an IOException here reaches the
        // caller as the @Throws declares.
        val responseCode = httpURLConnection.responseCode
        val str3 = AppUtils.getLogTag(
            "CctTransportBackend"
        )
        if (Log.isLoggable(str3, 4)) {
            Log.i(
                str3,
                String.format(
                    "Status Code: %d",
                    responseCode
                )
            )
        }
        // The response content type and encoding are logged through the debug helper.
        AppUtils.logDebug(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
        AppUtils.logDebug(
            httpURLConnection.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return Response2(responseCode, URL(httpURLConnection.getHeaderField("Location")), 0L)
        }
        // Any other non-200 status, including other 3xx codes, returns without reading the body.
        if (responseCode != 200) {
            return Response2(responseCode, null as URL?, 0L)
        }
        httpURLConnection.inputStream.use { inputStream ->
            val inputStream2 = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            inputStream2.use { stream ->
                val waitMillis = Reader.read(BufferedReader(InputStreamReader(stream))).waitMillis
                return Response2(responseCode, null, waitMillis)
            }
        }
    }
}
