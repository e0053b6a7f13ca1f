/*
 * Drives the gallery screen of MainActivity under Robolectric against a fixed data set. Before
 * each test it writes three JPEG results and two collections into Room and the files folder. Each
 * test then taps through the real views and checks Room rows, collection id lists, files on disk
 * or started intents. gallery() launches the activity and waits for the grid to fill, clickAt lays
 * a RecyclerView out before tapping a row, and shown() settles pending fragment transactions
 * before looking a dialog up.
 */
package app.collection.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.collection.CreateCollectionDialog
import app.db.CollectionEntity
import app.db.ResultEntity
import app.filter.adapter.CollectionPopupFragment
import app.ui.collection.ConfirmDeleteCollectionDialog
import com.caltabex.welnodor.R
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import converter.ListConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.gallery.DeleteGalleryFragment
import java.io.File
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.waitFor
import com.caltabex.welnodor.tap

/** The gallery jobs, through the gallery MainActivity shows, on images and collections put in Room and files. */
@RunWith(RobolectricTestRunner::class)
class GalleryJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in images() before each test, from the same application the activity runs in.
     */
    private lateinit var db: WelnoDorDatabase

    @Before
    fun images() {
        // Runs before the database is opened, so the rows inserted below are the only data the
        // tests see.
        freshApp()
        db = WelnoDorDatabase.getInstance(app)
        // Three saved results: all in "All Images", the newest two also in "Trips".
        for (id in listOf("101", "102", "103")) {
            // An 8x8 image compressed at JPEG quality 90 into filesDir as <id>.jpg. The delete
            // test later checks that 102.jpg is gone.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(
                Bitmap.CompressFormat.JPEG, 90, File(app.filesDir, "$id.jpg").outputStream())
            // Result 101 lists only collection "0", and 102 and 103 also list "5". This matches
            // the photo lists of the two collections inserted below.
            val lists = if (id == "101") listOf("0") else listOf("0", "5")
            // The collection list column is stored as the JSON array that ListConverter.fromList
            // produces.
            db.getResultDao().insert(ResultEntity(id, 8, 8, "f", "$id.jpg", "${id}_original.jpg", 0, ListConverter.fromList(lists), 0.5f, "default", ""))
        }
        db.getCollectionDao().insert(CollectionEntity("0", "All Images", ListConverter.fromList(listOf("101", "102", "103"))))
        db.getCollectionDao().insert(CollectionEntity("5", "Trips", ListConverter.fromList(listOf("102", "103"))))
    }

    // FileProvider keeps each authority's roots statically, from the first test's own data folder.
    @Before @After
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun gallery(): Pair<MainActivity, GalleryFragment> {
        // setup() takes the activity through create, start and resume. single() fails the test
        // unless exactly one GalleryFragment is attached.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        // Three items means the default All Images collection has loaded all three results.
        waitFor { fragment.binding!!.primaryList.adapter?.itemCount == 3 }
        return activity to fragment
    }

    private fun RecyclerView.clickAt(position: Int) {
        // Without an exact measure and layout the RecyclerView creates no children.
        // findViewHolderForAdapterPosition would then return null, and the !! would throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        item.tap()
    }

    private inline fun <reified T : Fragment> MainActivity.shown(): T? {
        // Idling the main looper runs pending fragment commits, so a dialog opened by the last tap
        // is already attached when searched for.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
    }

    @Test
    fun browseCollectionsAndOpenAnImage() {
        val (activity, fragment) = gallery()
        val row = fragment.binding!!.secondaryList
        // "All Images", "Trips" and the "+" tile; choosing Trips shows its two images.
        assertEquals(3, row.adapter!!.itemCount)
        // Position 1 is Trips. The grid then drops to its two images.
        row.clickAt(1)
        waitFor { fragment.binding!!.primaryList.adapter?.itemCount == 2 }
        fragment.binding!!.primaryList.clickAt(0)
        // Opening an image attaches the result screen.
        assertNotNull(activity.shown<app.filter.ui.ResultContainerFragment>())
    }

    @Test
    fun selectImagesThenLeaveSelection() {
        val (_, fragment) = gallery()
        val b = fragment.binding!!
        // Tapping the status text toggles selection mode, shown by the Done label and the visible
        // overlay.
        b.statusText.tap()
        assertEquals("Done", b.statusText.text)
        assertEquals(View.VISIBLE, b.overlayFrame.visibility)
        b.primaryList.clickAt(0)
        b.primaryList.clickAt(2)
        // Positions 0 and 2 hold 103 and 101, so the grid lists the newest result first. The list
        // keeps the order of the taps.
        assertEquals(listOf("103", "101"), fragment.deselectedItems.map { it.id })
        assertTrue(b.footerRow.isEnabled)
        b.statusText.tap()
        assertEquals("Select", b.statusText.text)
        // Leaving selection clears the chosen items and disables the footer again.
        assertTrue(fragment.deselectedItems.isEmpty())
        assertFalse(b.footerRow.isEnabled)
    }

    @Test
    fun deleteFromAppOrRemoveFromCollection() {
        val (activity, fragment) = gallery()
        val b = fragment.binding!!
        b.statusText.tap()
        // Position 1 is result 102.
        b.primaryList.clickAt(1)
        b.footerRow.tap()
        // titleText is the delete-from-app choice of the sheet. It removes the Room row, the file,
        // and the id from All Images.
        activity.shown<DeleteGalleryFragment>()!!.binding.titleText.tap()
        waitFor { b.primaryList.adapter?.itemCount == 2 }
        assertNull(db.getResultDao().getById("102"))
        assertFalse(File(app.filesDir, "102.jpg").exists())
        // Only 102 is taken out of the list; the order of the rest is kept.
        assertEquals(listOf("101", "103"), ListConverter.toList(db.getCollectionDao().getListPhotoById("0")))

        // In Trips (now one image, so its list is told from All Images' two) the sheet also offers
        // to remove the image from the collection only.
        b.statusText.tap()
        b.secondaryList.clickAt(1)
        // Waiting for one item tells Trips apart from All Images, which now has two.
        waitFor { b.primaryList.adapter?.itemCount == 1 }
        b.statusText.tap()
        b.primaryList.clickAt(0)
        b.footerRow.tap()
        // subtitleText is the remove-from-collection choice. It empties the list of Trips but
        // keeps result 103 in Room.
        activity.shown<DeleteGalleryFragment>()!!.binding.subtitleText.tap()
        waitFor { b.primaryList.adapter?.itemCount == 0 }
        assertEquals(emptyList<String>(), ListConverter.toList(db.getCollectionDao().getListPhotoById("5")))
        assertNotNull(db.getResultDao().getById("103"))
    }

    @Test
    fun createAddToAndDeleteCollections() {
        val (activity, fragment) = gallery()
        val b = fragment.binding!!
        // "+" opens the create dialog; an empty name is refused.
        b.secondaryList.clickAt(2)
        val create = activity.shown<CreateCollectionDialog>()!!
        create.binding.inputField.setText("")
        create.binding.valueText.tap()
        // Still two collections, so the empty name was refused and the dialog stayed open.
        assertEquals(2, db.getCollectionDao().getAll().size)
        create.binding.inputField.setText("Pets")
        create.binding.valueText.tap()
        // Four tiles: All Images, Trips, Pets and "+".
        waitFor { b.secondaryList.adapter?.itemCount == 4 }
        val pets = db.getCollectionDao().findByName("Pets").single()
        // Position 0 is All Images, which returns the grid to its three results.
        b.secondaryList.clickAt(0) // the new, empty collection is shown: back to All Images
        waitFor { b.primaryList.adapter?.itemCount == 3 }

        // Selected images go to a collection from the popup.
        b.statusText.tap()
        // Position 0 of the grid is result 103, the id expected in Pets below.
        b.primaryList.clickAt(0)
        b.bottomBar.tap()
        val popup = activity.shown<CollectionPopupFragment>()!!
        waitFor { popup.binding.recyclerView.adapter?.itemCount == 3 }
        // The position is looked up by name because the popup may order its items differently from
        // the tile row.
        popup.binding.recyclerView.clickAt(popup.collectionItems.indexOfFirst { it.name == "Pets" })
        // Polled because the add to the collection completes asynchronously.
        waitFor { ListConverter.toList(db.getCollectionDao().getListPhotoById(pets.collectionId)) == listOf("103") }

        // Its "new" item opens the create dialog too.
        b.bottomBar.tap()
        val popup2 = activity.shown<CollectionPopupFragment>()!!
        // Item 0 of the popup is its entry for a new collection.
        popup2.binding.recyclerView.clickAt(0)
        assertNotNull(activity.shown<CreateCollectionDialog>())
        activity.shown<CreateCollectionDialog>()!!.binding.labelText.tap()
        popup2.dismiss()

        // In selection mode each collection but "All Images" has a remove button.
        b.secondaryList.findViewHolderForAdapterPosition(fragment.collectionList.indexOfFirst { it.name == "Trips" })!!.itemView.findViewById<View>(R.id.btn_remove)!!.tap()
        val confirm = activity.shown<ConfirmDeleteCollectionDialog>()!!
        assertEquals("Delete \"Trips\"?", confirm.binding.descriptionText.text.toString())
        confirm.binding.titleText.tap()
        // Both conditions are required: the Room row for "5" is gone, and the row has shrunk back
        // to three tiles.
        waitFor { db.getCollectionDao().findById("5") == null && b.secondaryList.adapter?.itemCount == 3 }
    }

    @Test
    fun shareSelectedImages() {
        val (activity, fragment) = gallery()
        val b = fragment.binding!!
        b.statusText.tap()
        b.primaryList.clickAt(0)
        b.primaryList.clickAt(1)
        b.secondImage.tap()
        // The chooser was started on the activity rather than handled in place, so its shadow
        // records it.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Both URIs come from the app's FileProvider authority. This is why the roots cache is
        // cleared between tests.
        assertEquals(listOf("com.caltabex.welnodor.provider", "com.caltabex.welnodor.provider"), uris.map { it.authority })
        // The shared images are copied into cacheDir/images before being offered.
        assertTrue(File(app.cacheDir, "images/image_share_1.jpg").exists())
    }
}
