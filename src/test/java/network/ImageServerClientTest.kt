/*
 * Exercises the app's network layer against the local ImageServer. MainViewModel's endpoint
 * request must post the host the server names. An upload through ApiService must be refused
 * without an App Check token, and otherwise be polled until an image made from the sent photo
 * comes back.
 */
package network

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import api.RetrofitFactory
import app.util.AppHelpers
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.convertDataToJson
import com.caltabex.welnodor.ui.main.MainViewModel
import imageserver.ImageServer
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageServerClientTest {
    @Before
    fun startServer() {
        ImageServer.start()
        // Built once per JVM; one made by an earlier test (MainActivity asks for the host at start)
        // may not trust this run's server.
        RetrofitClient.apiRetrofit = null
    }

    @Test
    fun getEndPointPostsTheHostTheServerAnswers() {
        val viewModel = MainViewModel()
        viewModel.getEndPoint()
        // The loop idles the main looper every 20 ms so that a value posted from another thread is
        // delivered. It gives up after 10 s, leaving the null for the assertion to fail on.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.getResult().value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("inference.example", viewModel.getResult().value)
    }

    @Test
    fun uploadAndPollsBringBackTheImageMadeFromThePhoto() {
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 40)) }
        val jpeg = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val filterData = FilterData(prompt = "cat", modelName = "anime", strength = 1f)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("img", "image.jpg", jpeg.toRequestBody("image/jpg".toMediaType()))
            .addFormDataPart("data", filterData.convertDataToJson())
            .build()
        val api = RetrofitFactory.getClient("https://service.example/")!!.create(ApiService::class.java)
        // The bearer token is built from the same filterData the form carries.
        val token = "Bearer " + AppHelpers.createFilterToken(filterData)

        // No App Check token: the forbidden answer that the loading screen turns into its error dialog.
        assertEquals(403, api.uploadImage(token, null, body).execute().code())

        // The same body is sent again with a token, and the reply names the request id and target
        // server that every poll must repeat.
        val job = api.uploadImage(token, "app-check-token", body).execute().body()!!
        var polls = 0
        // Polling stops at the first answer whose content type is an image. With polls at 3, the
        // first three answers are not images and the fourth is.
        var result = api.getResult(token, "app-check-token", job.requestId, job.targetServer).execute()
        while (result.body()!!.contentType()!!.type != "image") {
            polls++
            result = api.getResult(token, "app-check-token", job.requestId, job.targetServer).execute()
        }
        assertEquals(3, polls)
        val image = BitmapFactory.decodeStream(result.body()!!.byteStream())
        assertEquals(40, image.width)
        assertEquals(30, image.height)
        // Posterized and warmed at full strength: (200, 100, 40) becomes (255, 85, 0).
        val pixel = image.getPixel(20, 15)
        // The tolerances absorb JPEG colour shifts at (20, 15), the centre pixel of the 40 by 30
        // image.
        assertTrue(Color.red(pixel) > 245 && Math.abs(Color.green(pixel) - 85) < 10 && Color.blue(pixel) < 10)
    }
}
