/*
 * Builds an asynchronous Handler on the main Looper and wraps it as a coroutine dispatcher in
 * Main, which is null if any step throws. createMainHandler calls Handler.createAsync through
 * reflection on API 28 and later. Below that it uses the hidden constructor whose Boolean argument
 * is the async flag, and falls back to a plain Handler if that constructor is absent.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerHolder {
    private val Main = try {
        createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
    } catch (e: Throwable) {
        null
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @VisibleForTesting
    @JvmStatic
    fun createMainHandler(looper: android.os.Looper): Handler {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            val createAsync = android.os.Handler::class.java.getDeclaredMethod("createAsync", android.os.Looper::class.java)
            createAsync.invoke(null, looper) as Handler
        } else {
            try {
                val constructor = android.os.Handler::class.java.getDeclaredConstructor(
                    android.os.Looper::class.java,
                    android.os.Handler.Callback::class.java,
                    java.lang.Boolean.TYPE
                )
                // Passing true makes this Handler's messages asynchronous, so synchronization
                // barriers in the main queue do not hold them back.
                constructor.newInstance(looper, null, true) as Handler
            } catch (ignored: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                android.os.Handler(looper)
            }
        }
    }

}
