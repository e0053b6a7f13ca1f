/*
 * Walks the create flow on MainActivity: the gallery's create button opens the style preview. From
 * there, the photo picker or the camera leads to GenerateFragment with the chosen theme and photo.
 * Media answers MediaStore queries with one row whose path points to a JPEG written in setUp. The
 * photo permissions granted in setUp are revoked in the refusal test. Fragments are found by
 * searching the activity's fragments and their direct children. waitFor polls until themes, view
 * holders, database rows or drawables appear. The picker grid is measured and laid out by hand so
 * its single item gets a view holder to tap.
 */
package app.ui.filter

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.collection.ui.GalleryFragment
import app.generate.GenerateFragment
import app.iap.analytics.ImagePickerHostFragment
import app.util.AppHelpers
import camera.fragment.CameraFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import com.caltabex.welnodor.ui.main.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.waitFor
import com.caltabex.welnodor.tap

/** The create flow from the gallery: preview a style, pick a photo from MediaStore, reach Generate. */
@RunWith(RobolectricTestRunner::class)
class CreateFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device's MediaStore holding one photo: id, bucket id, bucket name, path, date taken, date added. */
    class Media : ContentProvider() {
        override fun onCreate() = true
        // Ignores selection, arguments and sort. The row's six values are matched to the requested
        // columns by position, so MatrixCursor throws unless the projection has exactly six
        // columns.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(p).apply { addRow(arrayOf<Any?>(5L, "7", "Camera", path, "10", "10")) }
        override fun getType(uri: Uri) = "image/jpeg"
        // Every uri opens the same file read-only, so any item the app loads yields the test's
        // JPEG.
        override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        // Writes are not supported: insert gives null and delete and update report 0 rows.
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        // Empty until a test's setup assigns it; it must be set before the provider is queried.
        companion object { var path = "" }
    }

    @Before
    fun setUp() {
        freshApp()
        val photo = File(app.cacheDir, "beach.jpg")
        photo.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Media.path = photo.path
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries and file opens
        // reach Media.
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // Granted up front so the picker lists photos without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
    }

    /**
     * Searches two levels only: the activity's fragments and their direct children, returning the
     * first match in that order.
     */
    private inline fun <reified T : Fragment> MainActivity.find(): T? =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()

    /** From the gallery's create button to the style preview, whose themes are loaded. */
    private fun openPreview(activity: MainActivity): PreviewFilterFragment {
        activity.find<GalleryFragment>()!!.binding!!.actionButton.tap()
        lateinit var preview: PreviewFilterFragment
        // Waits for the themes, not just the fragment, because the tests index themes by pager
        // position.
        waitFor { activity.find<PreviewFilterFragment>()?.also { preview = it }?.themes?.isNotEmpty() == true }
        return preview
    }

    @Test
    fun previewFavouriteIsStored() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = openPreview(activity).binding!!.viewPager
        lateinit var page: RecyclerView.ViewHolder
        // Child 0 of a ViewPager2 is its inner RecyclerView; the holder for the current item is
        // the page on screen.
        waitFor { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.also { page = it } != null }
        page.itemView.findViewById<View>(R.id.btn_fav)!!.tap()
        val dao = WelnoDorDatabase.getInstance(app).getFavoriteDao()
        waitFor { dao.getAllFavorites().isNotEmpty() }
        // Exactly one favourite, named after the theme on the current page.
        assertEquals(activity.find<PreviewFilterFragment>()!!.themes[pager.currentItem].name, dao.getAllFavorites().single().name)
    }

    /**
     * The picker is looked up inside ImagePickerHostFragment; singleOrNull gives null when there
     * is none or more than one.
     */
    private fun MainActivity.picker() = find<ImagePickerHostFragment>()?.childFragmentManager?.fragments
        ?.filterIsInstance<ImagePickerFragment>()?.singleOrNull()

    @Test
    fun createButtonPreviewPickPhotoOpensGenerate() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val preview = openPreview(activity)
        preview.binding!!.button.tap()

        lateinit var grid: RecyclerView
        // An item count of 1 is the single row Media returns.
        waitFor { activity.picker()?.binding?.listB?.also { grid = it }?.adapter?.itemCount == 1 }
        // Without a measure and layout the grid creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.tap()

        lateinit var generate: GenerateFragment
        waitFor { activity.find<GenerateFragment>()?.also { generate = it } != null }
        // Generate received the provider's file path for the tapped item.
        assertEquals(Media.path, generate.photoData!!.imagePath)
        assertEquals(preview.themes[preview.binding!!.viewPager.currentItem].name, generate.themeData!!.name)
    }

    @Test
    fun refusingPhotoAccessShowsAllowAccessButtonAndAsksAgain() {
        // Undoes the setUp grant before the activity is built.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        openPreview(activity).binding!!.button.tap()
        waitFor { activity.picker()?.binding != null }
        val request = shadowOf(activity).lastRequestedPermission!!
        // Both photo permissions are asked for in one request, the user-selected one first.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())

        // Delivers a refusal of both, as if the user had denied the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        val binding = activity.picker()!!.binding!!
        // The refused picker shows the allow-access button and an empty grid.
        assertEquals(View.VISIBLE, binding.actionButton.visibility)
        assertEquals(app.getString(R.string.txt_allow_access_photos), binding.actionButton.text.toString())
        assertEquals(0, binding.listB.adapter!!.itemCount)
        // The refusal does not ask again by itself; the button does.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        binding.actionButton.tap()
        // The button starts a new request, so the last request is a different object.
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
    }

    // Native graphics: CameraX crops the capture with BitmapRegionDecoder, which the legacy mode leaves blank.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun previewCameraCaptureOpensGenerateWithTheCapturedPhoto() {
        // Camera access is granted, so CameraFragment opens without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val preview = openPreview(activity)
        // The theme is taken before leaving the preview, for the check on Generate.
        val theme = preview.themes[preview.binding!!.viewPager.currentItem]
        preview.binding!!.imageView.tap()
        lateinit var camera: CameraFragment
        // Waits until capture is bound to a camera; tapping earlier would have nothing to capture
        // with.
        waitFor { activity.find<CameraFragment>()?.also { camera = it }?.imageCapture?.camera != null }
        camera.binding!!.imageView.tap()

        lateinit var generate: GenerateFragment
        // Waits for the cover drawable, which is set only after the captured file has been loaded.
        waitFor { activity.find<GenerateFragment>()?.also { generate = it }?.binding?.coverImage?.drawable != null }
        // The back camera's 1280x960 frame (sky over ground), cropped square for the 1440x1440 target,
        // was saved to the camera file, and Generate shows it at 720 px.
        val photo = BitmapFactory.decodeFile(AppHelpers.getCameraImageFile(app).path)
        assertEquals(listOf(960, 960), listOf(photo.width, photo.height))
        // Blue above 200 near the top and green above 120 near the bottom show the crop kept the
        // frame upright.
        assertTrue(Color.blue(photo.getPixel(10, 10)) > 200 && Color.green(photo.getPixel(10, 950)) > 120)
        val cover = (generate.binding!!.coverImage.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(720, 720), listOf(cover.width, cover.height))
        assertEquals(theme.name, generate.themeData!!.name)
    }
}
