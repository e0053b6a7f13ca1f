/*
 * Handles an onboarding API response for OnBoardLoadingViewModel and also acts as a ViewBinding.
 * Its untyped fields are cast where they are used: target as the view model, payload as
 * FilterData, extra as a Bitmap, and outputPath and context as strings. A 200 with a body goes to
 * requestCheckResult, a 404 triggers a second request, a 403 returns silently, and every other
 * outcome posts null to the bitmap result.
 */
package app.onboarding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.widget.TableRow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.dialog.DialogCreateCollectionBinding
import app.http.ApiCall
import app.http.ApiCallback
import app.http.ApiClientBuilder
import app.http.ApiResponse
import app.http.converter.ConverterFactory
import app.logging.LogHelper
import app.network.ApiService
import app.util.ValuePair
import com.bumptech.glide.d_2
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.ResultAPIResponse
import com.caltabex.welnodor.ui.onboading.OnBoardLoadingViewModel
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class FilterResultCallback : ApiCallback<Any?>, ViewBinding {
    val type: Int
    val payload: Any?
    val target: Any?
    val extra: Any?
    val context: Any?
    var outputPath: Any?

    constructor(target: Any?, payload: Any?, extra: Any?, outputPath: Any?, context: Any?, type: Int) {
        this.type = type
        this.target = target
        this.payload = payload
        this.extra = extra
        this.outputPath = outputPath
        this.context = context
    }

    constructor(callback: Drawable.Callback) {
        this.type = 5
        target = ValuePair()
        payload = HashMap<Any?, Any?>()
        extra = HashMap<Any?, Any>()
        // In this constructor outputPath holds an extension string rather than a path.
        outputPath = ".ttf"
        // A callback that is not a View leaves context null, and only a warning is logged.
        if (callback !is View) {
            LogHelper.warn("LottieDrawable must be inside of a view for images to work.")
            context = null
        } else {
            context = callback.context.assets
        }
    }

    override fun onFailure(call: ApiCall<Any?>?, t: Throwable) {
        (target as OnBoardLoadingViewModel).getBitmapResult().postValue(null)
    }

    override fun onResponse(call: ApiCall<Any?>?, response: ApiResponse<Any?>?) {
        // Both response and its raw part are force-unwrapped, so a null here throws
        // NullPointerException instead of reaching the null-posting paths.
        val code = response!!.raw!!.code
        if (code != 200) {
            if (code != 403) {
                // For example, code 500 fails all three checks and posts null, while 404 falls
                // through to the second request below.
                if (code != 404) {
                    (target as OnBoardLoadingViewModel).getBitmapResult().postValue(null)
                    return
                }
                val viewModel = target as OnBoardLoadingViewModel
                val content = payload as FilterData
                val bmp = extra as Bitmap
                val filePath = outputPath as String

                    // The client is built only while d_2.a_2 is null and is then kept there, so
                    // later 404s reuse it.
                    if (d_2.a_2 == null) {
                        val logging = HttpLoggingInterceptor()
                        logging.level = HttpLoggingInterceptor.Level.BODY
                        val clientBuilder = OkHttpClient.Builder()
                            clientBuilder.a(logging)
                        val builder = ApiClientBuilder()
                        builder.baseUrl("https://service.example/")
                        builder.client = OkHttpClient(clientBuilder)
                        builder.addConverter(ConverterFactory.create())
                        d_2.a_2 = builder.build()
                    }
                (
                        d_2.a_2?.createService() as ApiService?
                        )?.fetchBody()?.enqueue(
                            DialogCreateCollectionBinding(viewModel, content, bmp, filePath, 4))
                // The follow-up result is handled by the DialogCreateCollectionBinding callback,
                // which receives the view model, data, bitmap and path with type 4.
                return
            }
            // A 403 ends here without posting anything, so observers of the bitmap result see no
            // update.
            return
        }
        val body = response.body as ResultAPIResponse?
        if (body != null) {
            val viewModel2 = target as OnBoardLoadingViewModel
            // elapsedRealtime counts from boot and is unaffected by wall-clock changes, so it
            // suits measuring the time since this request.
            viewModel2.lastRequestTime = SystemClock.elapsedRealtime()
            (target as OnBoardLoadingViewModel).requestCheckResult(
                context as String, body, outputPath as String,
                payload as FilterData
            )
            return
        }
        (target as OnBoardLoadingViewModel).getBitmapResult().postValue(null)
    }

    /**
     * Casts target by type: 1 to TableRow, 2 to any View, and every other value to
     * ConstraintLayout. A target of a mismatched type throws ClassCastException.
     */
    override fun getRoot(): View {
        when(type) {
            5->return target as ConstraintLayout
            1->return target as TableRow
            3->return target as ConstraintLayout
            4->return target as ConstraintLayout
            0->return target as ConstraintLayout
            2->return target as View
            else->return target as ConstraintLayout
        }
    }
}
