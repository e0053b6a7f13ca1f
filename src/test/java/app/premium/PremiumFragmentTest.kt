/*
 * Tests the PremiumFragment sheet on a fresh MainActivity: sign-in input checks and failure, the
 * terms page, the subscription button and a paid credit pack. Helpers open the sheet with show and
 * click only after moving the looper clock past the click debounce. They fill the sign-in dialog
 * by collecting its EditText fields in view order. The purchase tests take BillingClientLifecycle
 * from the application or the activity and drive it by setting its result values directly. They
 * then read the preferences and the usersInfo record in Firestore.
 */
package app.premium

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.firebase.firestore.FirebaseFirestore
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.welnodor.WelnoDorApplication
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.webview.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Clears the singletons and the click time, so each test gets new billing and Firestore
        // managers and an unblocked first click.
        freshApp()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Runs only the tasks already due; the looper clock does not move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Clicks go through a 400 ms debounce on the looper's clock.
    private fun click(view: View) {
        // Moving 500 ms puts the click past the 400 ms window since the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.performClick()
        idle()
    }

    private fun openSheet(): PremiumFragment {
        val sheet = PremiumFragment()
        sheet.show(activity.supportFragmentManager, "PremiumFragment")
        // Idling lets the show transaction run, so the sheet's binding exists when the sheet is
        // returned.
        idle()
        return sheet
    }

    /**
     * A depth-first walk, so fields come out in layout order. signIn relies on that order, taking
     * the first field as email and the second as password.
     */
    private fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signIn(sheet: PremiumFragment, email: String, password: String) {
        click(sheet.binding.btnSignIn)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Destructuring throws if the dialog holds fewer than two EditText fields.
        val (emailField, passwordField) = fields(dialog.window!!.decorView)
        emailField.setText(email)
        passwordField.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The Auth stand-in answers on its own thread.
        repeat(10) { Thread.sleep(50); idle() }
    }

    @Test
    fun signInRefusesAnEmptyFieldThenTheAccount() {
        val sheet = openSheet()
        signIn(sheet, "user@example.com", "")
        // No toast for an empty password: the dialog turned it down before any sign-in was tried.
        assertNull(ShadowToast.getLatestToast())

        signIn(sheet, "user@example.com", "secret")
        // With both fields filled, the sign-in is attempted and refused. The sheet stays open and
        // the activity stays signed out.
        assertEquals(activity.getString(R.string.msg_sign_in_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isSignedIn)
        assertTrue(sheet.isAdded)
    }

    @Test
    fun termsOpenInTheWebView() {
        click(openSheet().binding.btnTerms)
        // The page is found by the tag it was added under; the cast fails if another fragment
        // holds that tag.
        val page = activity.supportFragmentManager.findFragmentByTag("WebViewFragment") as WebViewFragment
        assertEquals(activity.getString(R.string.txt_terms_of_service), page.binding.titleText.text.toString())
        assertEquals("https://app.example/terms", shadowOf(page.binding.webView).lastLoadedUrl)
    }

    @Test
    fun continueLaunchesTheSubscriptionFlowAndLeavesTheUserUnpaid() {
        // Idling before the sheet opens lets work the lifecycle has already posted run first, so
        // the prices below are in place.
        val lifecycle = (activity.application as WelnoDorApplication).billingClientLifecycle
        idle()
        // The plans' prices from Play's catalogue.
        val sheet = openSheet()
        assertEquals("$4.99 / week", sheet.binding.tvPriceWeekly.text.toString())
        assertEquals("$39.99 / year", sheet.binding.tvPriceYearly.text.toString())

        // No payment can be made here: the flow ends in the app's failure branch.
        click(sheet.binding.btnPurchase)
        // The purchase is recorded as a subscription.
        assertEquals(PurchaseType.SUBS, lifecycle.pendingPurchaseType)
        assertEquals(true, lifecycle.subscriptionStatus.value)
        // The sheet stays open and waits for a result; no credit purchase succeeded and the user
        // is not marked as paid.
        assertTrue(sheet.awaitingResult)
        assertTrue(sheet.isAdded)
        assertTrue(activity.billingClientLifecycle.creditsPurchaseResult.value != true)
        assertTrue(activity.firestoreManager.subscriptionState.value != UserStatus.PAID_VERSION)
    }

    @Test
    fun aPaidCreditPackAddsFiveCreditsAndSyncsThem() {
        val lifecycle = activity.billingClientLifecycle
        // Waits for the user record, so the credit sync below has a loaded record to update.
        com.caltabex.welnodor.waitFor(clockStep = null, sleepMillis = 50) { activity.firestoreManager.userInfo.value != null }
        val before = activity.getPreferences(0).getInt("CREDITS", 0)
        // Test code stands in for Play: the credit pack was paid and consumed.
        lifecycle.consumeResult.value = true
        idle()
        // One pack adds five credits to the stored count: before 0 gives 5.
        assertEquals(before + 5, activity.getPreferences(0).getInt("CREDITS", 0))
        assertEquals(true, lifecycle.acknowledgeResult.value)
        // Gives the Firestore write 200 ms of real time before reading back.
        Thread.sleep(200)
        val read = FirebaseFirestore.getInstance().collection("usersInfo").document("device-1").get()
        // The read completes on another thread, so real time is polled.
        while (!read.isComplete) Thread.sleep(20)
        assertEquals(before + 5, (read.result.get("credits") as Number).toInt())
    }
}
