/*
 * Drives the app from launch: the gallery lists the one seeded result, a tap opens ResultFragment
 * inside ResultContainerFragment, the collection sheet creates "Pets" and adds the image, and the
 * advance button opens GenerateFragment. Both image files and both rows are seeded before
 * MainActivity is built, and each step waits for the previous screen's state before it taps.
 */
package app.filter.ui

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.collection.CreateCollectionDialog
import app.collection.ui.GalleryFragment
import app.db.CollectionEntity
import app.filter.adapter.CollectionPopupFragment
import app.generate.GenerateFragment
import app.util.AppHelpers
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import converter.ListConverter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.waitFor
import com.caltabex.welnodor.tap

/** The result screen as the gallery opens it: add the image to a new collection, then try again in Generate. */
@RunWith(RobolectricTestRunner::class)
class ResultCollectionTryAgainTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls getInstance again instead of holding an instance from
     * construction time.
     */
    private val db get() = WelnoDorDatabase.getInstance(app)

    @Before
    fun storeResult() {
        freshApp()
        // Each file is a 40x30 bitmap saved as PNG under a name the result row uses; only the
        // result one has to load, and only the original's path is checked.
        for (name in listOf("r1.jpg", "o1.jpg")) AppHelpers.getFilterFile(app, name).outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The row lists collection "0" and collection "0" lists "r1", so the link holds in both
        // directions before the test starts.
        db.getResultDao().insert(GalleryData(id = "r1", idFilter = "anime", imageResult = "r1.jpg", imageOriginal = "o1.jpg", listCollectionId = listOf("0")).convertToResultEntity())
        db.getCollectionDao().insert(CollectionEntity("0", "All Images", ListConverter.fromList(listOf("r1"))))
    }

    /**
     * Measures and lays out the list at an exact 1080x1920 so view holders exist for the positions
     * in view; a position not laid out gives null and the !! fails the test.
     */
    private fun RecyclerView.tapAt(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.tap()
    }

    @Test
    fun addToANewCollectionThenTryAgainWithTheOriginal() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        // The adapter may still be unset, hence the ?.; a count of 1 means the seeded row has been
        // read.
        waitFor { gallery.binding!!.primaryList.adapter?.itemCount == 1 }
        gallery.binding!!.primaryList.tapAt(0)
        // Assigned inside the wait through also, so once the condition holds it is the
        // ResultFragment whose image has loaded.
        lateinit var result: ResultFragment
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ResultContainerFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ResultFragment>()?.singleOrNull()?.also { result = it }?.binding?.imgResult?.imageResult != null }

        // The sheet's "New" entry makes a collection, which joins the sheet; choosing it adds the image.
        result.binding!!.btnCollection.tap()
        val sheets = result.parentFragmentManager
        val popup = sheets.findFragmentByTag("CollectionPopupFragment") as CollectionPopupFragment
        popup.binding.recyclerView.tapAt(0)
        val create = sheets.findFragmentByTag("CreateCollectionDialog") as CreateCollectionDialog
        create.binding.inputField.setText("Pets")
        create.binding.valueText.tap()
        waitFor { popup.collectionItems.any { it.name == "Pets" } }
        // The position is looked up by name, so the test does not depend on where the sheet puts
        // the new entry.
        popup.binding.recyclerView.tapAt(popup.collectionItems.indexOfFirst { it.name == "Pets" })
        // single() fails if "Pets" was created more than once.
        val pets = db.getCollectionDao().findByName("Pets").single().collectionId
        // The image's own list of collections is written last.
        waitFor { ListConverter.toList(db.getResultDao().getCollectionListById("r1")) == listOf("0", pets) }
        assertEquals(listOf("r1"), ListConverter.toList(db.getCollectionDao().getListPhotoById(pets)))

        // Try again: Generate opens on the original photo.
        result.binding!!.btnAdvance.tap()
        lateinit var generate: GenerateFragment
        waitFor { activity.supportFragmentManager.fragments.filterIsInstance<GenerateFragment>().singleOrNull()?.also { generate = it } != null }
        // Generate receives the original file's path, not the result's.
        assertEquals(AppHelpers.getFilterFile(app, "o1.jpg").path, generate.photoData!!.imagePath)
    }
}
