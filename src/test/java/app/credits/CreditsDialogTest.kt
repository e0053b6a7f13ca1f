/*
 * Checks the credits sheet that a Generate tap opens for a user with no purchase. The test adds a
 * Generate screen to MainActivity and waits for the user record to load. It then writes a credit
 * value and a refill deadline 150 minutes ahead into preferences and taps Generate. The sheet must
 * show a zero balance, a visible countdown, and an upgrade button whose text colour differs from
 * its background.
 */
package app.credits

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.main.MainActivity
import app.generate.GenerateFragment
import navigation.FragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.tap
import com.caltabex.welnodor.waitFor

@RunWith(RobolectricTestRunner::class)
class CreditsDialogTest {
    @Test
    fun showsBalanceAndCountdown() {
        freshApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The photo and theme only have to be present for Generate to accept the tap.
        val generate = FragmentFactory.newInstance(PhotoData(imageFromFile = "photo.jpg"), ThemeData(name = "Anime", theme = "anime")) as GenerateFragment
        // commitNow attaches the fragment synchronously, so requireView works right away.
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, generate).commitNow()
        // Waits in real time, with 50 ms sleeps, until the user record has been read.
        waitFor(clockStep = null, sleepMillis = 50) { activity.firestoreManager.userInfo.value != null }
        // The usersInfo record read: no credits left, one free refill of 3 due in 2 h 30 min.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("FREE_CREDIT_OVERRIDE", 3)
            .putLong("TIME_REFILL", System.currentTimeMillis() + 150 * 60_000L).commit()
        // A FREE user's Generate: Play finds no purchase, so the credits sheet opens.
        generate.requireView().findViewById<View>(R.id.btn_generate)!!.tap()
        // The sheet is added by tag once the purchase check has finished, so this waits for it in
        // real time.
        waitFor(clockStep = null, sleepMillis = 50) { activity.supportFragmentManager.findFragmentByTag("CreditsDialog") != null }
        val b = (activity.supportFragmentManager.findFragmentByTag("CreditsDialog") as CreditsDialog).binding
        assertEquals("You have 0 credit left", b.tvSubTitle.text.toString())
        assertEquals(View.VISIBLE, b.layoutRefillTimer.visibility)
        // The deadline is 150 minutes, or 02h 30m, ahead. By the time the sheet formats it a few
        // seconds have passed, so the timer reads 02h 29m and between 50 and 59 seconds. The first
        // argument shows the actual text if the match fails.
        assertTrue(b.tvTimer.text.toString(), b.tvTimer.text.matches(Regex("Free credits in 02h 29m 5\\ds")))
        // At 0 credits the upgrade button turns pink and its words take the selected colour, which must differ.
        assertTrue(b.tvUpgrade.isSelected)
        // Compares the default colour of the pink background with the colour of the selected text.
        assertNotEquals((b.btnUpgrade.background as GradientDrawable).color!!.defaultColor, b.tvUpgrade.currentTextColor)
    }
}
