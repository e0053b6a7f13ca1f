/*
 * Attaches GenerateFragment to MainActivity on a plain photo and checks what each control puts
 * into a generation. request() starts a generation, waits until a ResultFragment is in the
 * container, and returns the FilterData the loading fragment was given, so each test sets style,
 * strength or prompt through the UI and compares it with that request. The picker test feeds its
 * photo through a provider registered for MediaStore, and the last test opens the screen on a
 * photo id that no longer resolves.
 */
package app.generate

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.ImageView
import app.iap.analytics.ImagePickerHostFragment
import app.ui.filter.CreateFlowTest
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.ui.ResultContainerFragment
import app.filter.ui.ResultFragment
import app.generate2.LoadingFragment
import app.ui.dialog.StrengthDialogFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.FilterData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertDataToJson
import com.caltabex.welnodor.ui.custom.CustomSeekBar
import com.caltabex.welnodor.ui.main.MainActivity
import java.io.File
import navigation.FragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.waitFor
import com.caltabex.welnodor.tap

/** Setting up a generation on the Generate screen: style, strength, prompt. */
@RunWith(RobolectricTestRunner::class)
class GenerateSetupTest {
    private lateinit var activity: MainActivity
    private lateinit var generate: GenerateFragment

    @Before
    fun setUp() {
        freshApp()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val photo = File(activity.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        generate = FragmentFactory.newInstance(PhotoData(imageFromFile = photo.path), ThemeData(name = "Anime", theme = "anime"))
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, generate).commitNow()
        // Runs the work the new fragment posted while its view was created.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Finds a view in the fragment's root; the !! fails at once on a wrong id.
     */
    private fun <T : View> androidx.fragment.app.Fragment.v(id: Int): T = requireView().findViewById<T>(id)!!
    private fun text(id: Int) = generate.v<TextView>(id).text.toString()

    /** Generates as the credits gate does when it lets the user through: the request the loading screen sends, once its result is in. */
    private fun request(): FilterData {
        generate.startGeneration()
        shadowOf(Looper.getMainLooper()).idle()
        // single() expects one container and one LoadingFragment right after the start; the
        // loading fragment is captured before the wait and its arguments read after it.
        val container = activity.supportFragmentManager.fragments.filterIsInstance<ResultContainerFragment>().single()
        val loading = container.childFragmentManager.fragments.filterIsInstance<LoadingFragment>().single()
        waitFor { container.childFragmentManager.fragments.any { it is ResultFragment } }
        return loading.requireArguments().getSerializable("FILTER_DATA") as FilterData
    }

    @Test
    fun aStyleFromThePopupAndATappedStrengthGoIntoTheRequest() {
        generate.v<View>(R.id.btn_change_filter).tap()
        // The style list lives in a PopupWindow taken from the shadow application; it is measured
        // at an exact 1080 width and at most 400 high, then laid out at its measured height so the
        // holder for position 1 exists.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.ryc_filter)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // Position 1 in the popup is expected to be the second entry of loadFilterList.
        val chosen = AppHelpers.loadFilterList(activity)[1]
        list.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        assertEquals(chosen.name, text(R.id.tv_theme))

        // A tap on the slider's 8th step.
        val bar = generate.v<CustomSeekBar>(R.id.seek_bar)
        // One step is a tenth of the bar's width less its height. Example: width 1000 and height
        // 100 give step 90 and x = 630 + 45 + 88 = 763, the middle of the eighth step.
        val step = (bar.width - bar.height) / 10f
        val x = 7 * step + step / 2 + 2 * (bar.height / 2f - 6f)
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the value must be set on the press itself; the eighth of
        // ten steps reads 0.8.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        assertEquals("0.8", text(R.id.tv_strength_value))

        // The info icon explains the strength; only its OK closes it.
        generate.v<View>(R.id.frame_title_strength).tap()
        val info = activity.supportFragmentManager.findFragmentByTag(StrengthDialogFragment::class.java.simpleName) as StrengthDialogFragment
        assertFalse(info.isCancelable)
        info.v<View>(R.id.btn_ok).tap()
        // After OK the dialog is gone from the manager.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(StrengthDialogFragment::class.java.simpleName))

        val request = request()
        // The request carries the chosen entry's theme, while the label showed its name.
        assertEquals(chosen.theme, request.modelName)
        // Compared as a float: the request holds the same 0.8 the label shows.
        assertEquals(0.8f, request.strength)
    }

    @Test
    fun thePromptTypedInTheSheetIsSentAndAnEmptyOneIsSentEmpty() {
        generate.v<View>(R.id.btn_text_input).tap()
        // The sheet is found by the dialog class's simple name used as its tag.
        var sheet = activity.supportFragmentManager.findFragmentByTag(textinput.TextInputDialog::class.java.simpleName)!!
        sheet.v<EditText>(R.id.edt_prompt).setText("a cat")
        sheet.v<View>(R.id.btn_done).tap()
        assertEquals("a cat", text(R.id.tv_input_text_value))

        // The sheet opens on the current prompt; Clear then Done leaves it empty, and the code sends it so.
        generate.v<View>(R.id.btn_text_input).tap()
        sheet = activity.supportFragmentManager.findFragmentByTag(textinput.TextInputDialog::class.java.simpleName)!!
        assertEquals("a cat", sheet.v<EditText>(R.id.edt_prompt).text.toString())
        sheet.v<View>(R.id.btn_clear).tap()
        sheet.v<View>(R.id.btn_done).tap()
        assertEquals("", text(R.id.tv_input_text_value))
        assertEquals("", request().prompt)
    }

    @Test
    fun aNewPhotoFromThePickerIsShownAndItsOwnFaceCountGoesWithThePrompt() {
        val photo = File(activity.cacheDir, "beach.jpg")
        photo.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The provider class gets the new photo's path and is then registered under
        // MediaStore.AUTHORITY, so the picker's MediaStore queries reach it.
        CreateFlowTest.Media.path = photo.path
        Robolectric.setupContentProvider(CreateFlowTest.Media::class.java, MediaStore.AUTHORITY)
        // Grants the media-read permissions up front, so the picker can list images without a
        // request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // The last photo's detection had found two people.
        generate.filterIndex = 2
        val counts = ArrayList<Int>()
        // Records every value of the face-count LiveData from here on.
        generate.viewModel3.liveData.observeForever { counts.add(it) }
        generate.v<View>(R.id.btn_pick_photo).tap()

        // The picker is hosted by ImagePickerHostFragment, with ImagePickerFragment in its child
        // manager; the wait holds until its grid lists the one photo.
        val host = activity.supportFragmentManager.findFragmentByTag(ImagePickerHostFragment::class.java.simpleName)!!
        lateinit var grid: RecyclerView
        waitFor { host.childFragmentManager.fragments.filterIsInstance<ImagePickerFragment>().singleOrNull()
            ?.binding?.listB?.also { grid = it }?.adapter?.itemCount == 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        // Tapping the only cell picks beach.jpg.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.tap()

        // Back on Generate with the new photo; the stand-in detector finds no face in it.
        waitFor { counts == listOf(0, 0) }
        assertEquals(photo.path, generate.photoData!!.imagePath)
        // The shown bitmap is 20 high, the new photo's height, not the 40 of the first photo.
        assertEquals(20, (generate.v<ImageView>(R.id.img_photo).drawable as BitmapDrawable).bitmap.height)
        generate.v<View>(R.id.btn_text_input).tap()
        val sheet = activity.supportFragmentManager.findFragmentByTag(textinput.TextInputDialog::class.java.simpleName)!!
        sheet.v<EditText>(R.id.edt_prompt).setText("beach")
        sheet.v<View>(R.id.btn_done).tap()
        // The regex takes the prompt field out of the JSON request; [^"]* stops at the closing
        // quote, so other fields do not matter.
        assertEquals("\"prompt\":\"beach\"", Regex("\"prompt\":\"[^\"]*\"").find(request().convertDataToJson())!!.value)
    }

    @Test
    fun aPickedPhotoThatIsGoneStillLetsTheScreenIn() {
        // No MediaStore entry answers for this id any more.
        val gone = FragmentFactory.newInstance(PhotoData(id = 7L), ThemeData(name = "Anime", theme = "anime"))
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, gone).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // isPostponed is not public on Fragment, so it is read by reflection; false means the
        // postponed enter transition was started even though the photo is missing.
        val isPostponed = androidx.fragment.app.Fragment::class.java.getDeclaredMethod("isPostponed").apply { isAccessible = true }
        assertFalse(isPostponed.invoke(gone) as Boolean)
    }

}
