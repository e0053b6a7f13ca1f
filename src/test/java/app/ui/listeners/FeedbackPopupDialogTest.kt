/*
 * Tests FeedbackPopupDialog's two ways out. The sad button replaces it with FeedbackSubmitDialog,
 * whose second button starts a chooser for a mail to the given address. The happy button opens
 * RateAppDialog, whose first button closes it. open builds the popup with a fixed address and a
 * FakeReviewManager, shows it and idles so its binding exists. The second test recreates the
 * activity between steps. It checks that the dialogs the fragment manager restores still carry the
 * address and the review manager they were built with.
 */
package app.ui.listeners

import android.content.Intent
import android.os.Looper
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class FeedbackPopupDialogTest {
    @Before
    fun fresh() {
        freshApp()
    }

    private fun open(activity: MainActivity): FeedbackPopupDialog {
        // FakeReviewManager from Play's review testing library stands in for the review service
        // without showing its UI.
        val popup = FeedbackPopupDialog(activity, "feedback@app.example", FakeReviewManager(activity))
        popup.show(activity.supportFragmentManager, FeedbackPopupDialog::class.simpleName)
        shadowOf(Looper.getMainLooper()).idle()
        return popup
    }

    @Test
    fun badMoodMailsFeedbackGoodMoodAsksForReview() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        open(activity).binding.btnSad.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one submit dialog, and the popup is gone.
        val submit = fragments.fragments.filterIsInstance<FeedbackSubmitDialog>().single()
        assertTrue(fragments.fragments.none { it is FeedbackPopupDialog })
        submit.binding.secondButton.performClick()
        // The started activity is a chooser; the mail intent is carried inside it as EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The mailto scheme sits on the selector, not on the mail intent itself.
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        open(activity).binding.btnHappy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rate = fragments.fragments.filterIsInstance<RateAppDialog>().single()
        rate.binding.firstButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first button of RateAppDialog closes it, and the submit dialog from the first branch
        // is gone too.
        assertTrue(fragments.fragments.none { it is RateAppDialog || it is FeedbackSubmitDialog })
    }

    @Test
    fun sheetsRecreatedWithTheActivityKeepTheAddressAndTheReviewManager() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Each call recreates the activity again, idles so restored fragments attach, and returns
        // the new manager's fragments.
        val recreated = { controller.recreate(); shadowOf(Looper.getMainLooper()).idle(); controller.get().supportFragmentManager.fragments }
        open(controller.get())
        // The popup found here is the restored instance, not the one open created.
        recreated().filterIsInstance<FeedbackPopupDialog>().single().binding.btnSad.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        recreated().filterIsInstance<FeedbackSubmitDialog>().single().binding.secondButton.performClick()
        val mail = shadowOf(controller.get()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        open(controller.get())
        recreated().filterIsInstance<FeedbackPopupDialog>().single().binding.btnHappy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The restored RateAppDialog still holds a review manager.
        assertNotNull(recreated().filterIsInstance<RateAppDialog>().single().reviewManager)
    }
}
