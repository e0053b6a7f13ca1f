/*
 * Hosts ResultFragment on its own in a plain FragmentActivity and drives it by clicks and by
 * calling its listeners directly. storeResult seeds one result row and two solid-colour files,
 * open() attaches the fragment and waits for its first render, and click() moves the looper clock
 * past the debounce before each press. The two colours differ, so one pixel read tells which image
 * is on screen.
 */
package app.filter.ui

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import app.popup.save.SavePopupDialog
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.convertToResultEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.result.ResultType
import java.time.Duration
import l5.FirstRunFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.report.ReportDialogFragment

/**
 * The framework Application replaces the manifest's, so the activity and database are prepared by
 * hand in storeResult.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultFragmentTest {
    private lateinit var activity: FragmentActivity
    private lateinit var gallery: GalleryData

    @Before
    fun storeResult() {
        // Cleared so getInstance builds a database for this test's application instead of
        // returning one from an earlier test.
        WelnoDorDatabase.INSTANCE = null
        // Static state; left over from an earlier test, it could put the first click here inside
        // the debounce.
        AppHelpers.lastClickTime = 0
        FirstRunFlags.shouldShowPremium = false // the start paywall is not this screen's job
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_WelnoDor)
        gallery = GalleryData(id = "r1", idFilter = "anime", imageResult = "r1.jpg", imageOriginal = "o1.jpg")
        // Result (90, 120, 150) and original (200, 40, 40) differ, so the compare check can read
        // the original's red at one pixel.
        for ((name, color) in listOf("r1.jpg" to Color.rgb(90, 120, 150), "o1.jpg" to Color.rgb(200, 40, 40))) {
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            // PNG is lossless and ignores the quality value, so every pixel decodes to the erased
            // colour.
            AppHelpers.getFilterFile(activity, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        WelnoDorDatabase.getInstance(activity).getResultDao().insert(gallery.convertToResultEntity())
    }

    private fun open(): ResultFragment {
        val fragment = ResultFragment.newInstance(gallery, true, "r1", null)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // commitNow attaches the fragment at once; the wait holds until the image is loaded and
        // adjustApplied is false. Calling open() again replaces the fragment in the same
        // container.
        waitFor { fragment.binding!!.imgResult.imageResult != null && !fragment.adjustApplied }
        return fragment
    }

    /** Clicks after the 400 ms that the app's click debounce needs. */
    private fun click(view: android.view.View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Up to 200 rounds, each advancing the main looper clock by 500 ms.
     */
    private fun waitFor(condition: () -> Boolean) = com.caltabex.welnodor.waitFor(rounds = 200, clockStep = Duration.ofMillis(500), what = condition)

    @Test
    fun viewModesZoomAndCompare() {
        val fragment = open()
        val binding = fragment.binding!!
        click(binding.btnChangeMode)
        // Plays the mode popup closing with choice 2, which the next lines expect to be
        // before/after.
        PopupDismissAction(fragment, android.widget.PopupWindow(), 2).invoke()
        assertEquals(ResultType.BEFORE_AFTER, fragment.mode)
        assertEquals(activity.getString(R.string.txt_before_after), binding.tvNameMode.text)
        assertTrue(binding.layoutImageOriginal.isShown)
        assertEquals(8, fragment.ratioList.size)

        click(binding.btnZoomResult)
        assertTrue(binding.tvContentZoomResult.isShown)

        PopupDismissAction(fragment, android.widget.PopupWindow(), 0).invoke()
        click(binding.btnZoomResult)
        // Captured before the press: ACTION_DOWN must show the original, and ACTION_UP must put
        // back this same Bitmap object, since assertSame checks identity.
        val shown = binding.imgResult.image
        binding.btnCompare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(Color.rgb(200, 40, 40), binding.imgResult.image!!.getPixel(5, 5))
        binding.btnCompare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertSame(shown, binding.imgResult.image)
    }

    @Test
    fun adjustmentChangesTheImageAndIsFoundAfterReopening() {
        var fragment = open()
        val before = fragment.binding!!.imgResult.image!!.getPixel(5, 5)
        click(fragment.binding!!.btnAdjust)
        fragment.binding!!.rotateBar.onRotateListener!!.invoke(80) // brightness slider to +60
        waitFor { !fragment.adjustApplied }
        assertNotEquals(before, fragment.binding!!.imgResult.image!!.getPixel(5, 5))
        click(fragment.binding!!.btnDoneAdjust)
        // Done stores the values in the adjust table under the gallery id; the row may appear
        // later, hence the wait.
        waitFor { WelnoDorDatabase.getInstance(activity).getAdjustDao().findByGalleryId("r1") != null }

        fragment = open()
        // The new fragment reads the stored value back and renders with it before open() returns.
        assertEquals(60, fragment.adjustList[0].value)
        assertNotEquals(before, fragment.binding!!.imgResult.image!!.getPixel(5, 5))
    }

    @Test
    fun centringAScrolledAdjustListSelectsTheCentredAdjustment() {
        val fragment = open()
        click(fragment.binding!!.btnAdjust)
        val list = fragment.binding!!.rycAdjust
        // Scrolls one full list width, then snapping centres the nearest item; its position must
        // be past 0 and match selectedAdjustIndex.
        list.scrollBy(list.width, 0)
        fragment.snapHelper.snapToCurrentView()
        val centred = list.findChildViewUnder(list.width / 2f, list.height / 2f)!!
        assertTrue(list.getChildAdapterPosition(centred) > 0)
        assertEquals(list.getChildAdapterPosition(centred), fragment.selectedAdjustIndex)
    }

    @Test
    fun saveShareAndReport() {
        val fragment = open()
        click(fragment.binding!!.btnSave)
        val sheet = fragment.parentFragmentManager.findFragmentByTag("SavePopupDialog") as SavePopupDialog
        // The listener is called directly rather than through the sheet's button; once saving is
        // false, exactly one image must be in MediaStore.
        sheet.onSaveListener!!.invoke(Unit)
        waitFor { !fragment.saving }
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }

        sheet.onShareListener!!.invoke(Unit)
        // The started activity is the chooser; the ACTION_SEND it wraps carries the image as an
        // EXTRA_STREAM Uri under the app's provider authority.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals("com.caltabex.welnodor.provider", uri.authority)

        click(fragment.binding!!.btnReport)
        // The report dialog sits in the fragment's child manager under tag "c"; the cast already
        // throws if it is absent.
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("c") as ReportDialogFragment)
    }
}
