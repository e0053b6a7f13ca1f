/*
 * Runs ResultViewModel without a fragment and reads its LiveData through await. One test loads the
 * nine adjust values for an image, stores changes through FilterTask, reads them back in a second
 * model and renders an adjust string; the other saves through the Bitmap overload of saveImage and
 * checks MediaStore.
 */
package app.filter.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.task.FilterTask
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.room.WelnoDorDatabase
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The result screen's jobs as ResultFragment starts them, on a result stored in the app's database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val gallery = GalleryData(id = "r1", imageResult = "r1.jpg", imageOriginal = "o1.jpg")

    @Before
    fun reset() {
        WelnoDorDatabase.INSTANCE = null
    }

    /**
     * Up to 500 rounds: advance the main looper 20 ms so posted values arrive, return the first
     * non-null value, else sleep 10 ms of real time. A null value counts as none.
     */
    private fun <T> LiveData<T>.await(): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value")
    }

    @Test
    fun adjustValuesAreKeptPerImageAndChangeTheRender() {
        val first = ResultViewModel()
        first.saveImage(app, gallery)
        val list = first.successImages.await()
        // A new image starts with nine values, all 0.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0, 0, 0), list.map { it.value })
        list[0].value = 60 // brightness
        list[7].value = -40 // warmth
        // FilterTask is itself the coroutine body, run on Dispatchers.IO in the model's scope; the
        // test goes on once imageState has a value.
        first.viewModelScope.launch(Dispatchers.IO, block = FilterTask(app, list, gallery.id, first, null, 3))
        first.imageState.await()

        val reopened = ResultViewModel()
        reopened.saveImage(app, gallery)
        // A new model sees 60 at index 0 and -40 at index 7, so the values were stored under the
        // gallery id.
        assertEquals(listOf(60, 0, 0, 0, 0, 0, 0, -40, 0), reopened.successImages.await().map { it.value })

        val source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 120, 150)) }
        reopened.applyAdjust(source, "@adjust brightness 0.6 @adjust whitebalance -0.08 1.0")
        val shown = reopened.filterResult.await()!!.getPixel(4, 4)
        // The source was (90, 120, 150), so both channels rising shows the brighter render.
        assertTrue(Color.red(shown) > 90 && Color.green(shown) > 120) // brighter
    }

    @Test
    fun saveWritesAJpegToTheDeviceGallery() {
        val model = ResultViewModel()
        model.saveImage(app, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        // The posted value is the Uri of the new MediaStore entry.
        val uri = model.isCanSave.await()!!
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
        assertEquals("image/jpeg", app.contentResolver.getType(uri))
    }
}
