/*
 * Calls GenerateViewModel.generate with ImageServer started in setUp and follows its two outcomes
 * through LiveData. A success posts one GalleryData to statusLive, with the result and original
 * files in filesDir, the prompt in the result row and the new id in the All Images collection; a
 * refused request posts true on loadingLive and stores nothing.
 */
package app.generate2

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import app.db.CollectionEntity
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter
import imageserver.ImageServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GenerateViewModelTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The same bitmap is passed for both image arguments of generate.
     */
    private val photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 40)) }

    @Before
    fun setUp() {
        WelnoDorDatabase.INSTANCE = null
        // Collection "0" starts with an empty photo list, so after one generation it must list
        // exactly the new id.
        WelnoDorDatabase.getInstance(context).getCollectionDao().insert(CollectionEntity("0", "All Images", ""))
        ImageServer.start()
    }

    /**
     * Up to 200 checks with 50 ms of real sleep between them.
     */
    private fun waitFor(condition: () -> Boolean) = com.caltabex.welnodor.waitFor(rounds = 200, clockStep = null, sleepMillis = 50, what = condition)

    @Test
    fun uploadAndPollsSaveTheServersImageToFilesRoomAndAllImages() {
        val viewModel = GenerateViewModel()
        val results = ArrayList<GalleryData?>()
        viewModel.statusLive.observeForever { results.add(it) }
        viewModel.generate(FilterData(prompt = "cat", modelName = "anime"), context, photo, photo,
            "https://inference.example/", "app-check-token")

        waitFor { results.isNotEmpty() }
        // single(): generate posted exactly once, and not null.
        val saved = results.single()!!
        // The stored result decodes 40 high, the photo's height.
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(File(context.filesDir, saved.imageResult).path).height)
        assertTrue(File(context.filesDir, saved.imageOriginal).exists())
        val db = WelnoDorDatabase.getInstance(context)
        assertEquals("cat", db.getResultDao().getById(saved.id).prompt)
        assertEquals(listOf(saved.id), ListConverter.toList(db.getCollectionDao().getListPhotoById("0")))
    }

    @Test
    fun aRefusedRequestIsReportedOnTheForbiddenStreamAndSavesNothing() {
        val viewModel = GenerateViewModel()
        val forbidden = ArrayList<Boolean>()
        viewModel.loadingLive.observeForever { forbidden.add(it) }
        // A blank App Check token: the server answers 403, the code's NSFW branch.
        viewModel.generate(FilterData(prompt = "cat", modelName = "anime"), context, photo, photo,
            "https://inference.example/", " ")

        waitFor { forbidden.isNotEmpty() }
        // Exactly one true, and statusLive was never set.
        assertEquals(listOf(true), forbidden)
        assertNull(viewModel.statusLive.value)
        assertTrue(WelnoDorDatabase.getInstance(context).getResultDao().getAllResults().isEmpty())
    }
}
