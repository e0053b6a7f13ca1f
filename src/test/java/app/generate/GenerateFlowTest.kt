/*
 * Runs the Generate screen inside MainActivity for a FREE user whose credit count freshApp seeds.
 * openGenerate must come first in each test: it builds the activity, writes a photo, attaches
 * GenerateFragment and waits for the user record from Firestore. The tests follow three outcomes:
 * a paid generation that saves the result and syncs credits, a user without credits who can only
 * buy, and a refusal that opens the NSFW dialog and spends nothing.
 */
package app.generate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import app.credits.CreditsDialog
import app.dialog2.GenerateNsfwDialogFragment
import app.filter.ui.ResultContainerFragment
import app.filter.ui.ResultFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.main.MainActivity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.appcheck.AppCheckProvider
import com.google.firebase.appcheck.AppCheckProviderFactory
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.firestore.FirebaseFirestore
import converter.ListConverter
import java.io.File
import java.time.Duration
import navigation.FragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class GenerateFlowTest {
    /**
     * Set only by openGenerate, which credits() and container() rely on.
     */
    private lateinit var activity: MainActivity

    /** Opens the Generate screen on a photo for a FREE user whose usersInfo record holds [credits]. */
    private fun openGenerate(credits: Int): GenerateFragment {
        freshApp(credits = credits)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val photo = File(activity.cacheDir, "photo.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 40)) }
                .compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        // FragmentFactory.newInstance hands back a GenerateFragment for this photo and theme;
        // commitNow attaches it at once.
        val fragment = FragmentFactory.newInstance(PhotoData(imageFromFile = photo.path), ThemeData(name = "Anime", theme = "anime"))
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, fragment).commitNow()
        waitFor { activity.firestoreManager.userInfo.value != null }
        return fragment
    }

    /**
     * No clock step, and a 50 ms real sleep between checks.
     */
    private fun waitFor(condition: () -> Boolean) = com.caltabex.welnodor.waitFor(clockStep = null, sleepMillis = 50, what = condition)

    // Clicks go through a 400 ms debounce on the looper's clock.
    private fun click(view: View?, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Each !! fails the test if the fragment has no view or no such button.
        view!!.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * -1 when the key was never written, so it cannot pass for 0.
     */
    private fun credits() = activity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", -1)

    /**
     * Null until a result screen has been opened.
     */
    private fun container() =
        activity.supportFragmentManager.fragments.filterIsInstance<ResultContainerFragment>().firstOrNull()

    @Test
    fun generationWithCreditsBringsTheServersImageIntoResultAndGallery() {
        click(openGenerate(3).view, R.id.btn_generate)
        // A FREE user passes through the credits sheet; its Generate button spends a credit.
        waitFor { activity.supportFragmentManager.findFragmentByTag(CreditsDialog::class.java.simpleName) != null }
        click((activity.supportFragmentManager.findFragmentByTag(CreditsDialog::class.java.simpleName) as CreditsDialog).view, R.id.btn_generate)

        waitFor { container()?.childFragmentManager?.fragments?.any { it is ResultFragment } == true }
        // One generation takes the seeded 3 down to 2.
        assertEquals(2, credits())
        val db = WelnoDorDatabase.getInstance(activity)
        // single(): exactly one result row was stored.
        val saved = db.getResultDao().getAllResults().single()
        assertTrue(File(activity.filesDir, saved.imageResult).exists())
        assertTrue(ListConverter.toList(db.getCollectionDao().getListPhotoById("0")).contains(saved.id))
        var synced: Map<String, Any?>? = null
        // synced is set in the success callback and waited for; Firestore returns whole numbers as
        // Long, hence the Number cast.
        FirebaseFirestore.getInstance().collection("usersInfo").document("device-1").get().addOnSuccessListener { synced = it.data }
        waitFor { synced != null }
        assertEquals(2L, (synced!!["credits"] as Number).toLong())
    }

    @Test
    fun withoutCreditsTheCreditsSheetOpensAndBuyingEndsUnpaid() {
        click(openGenerate(0).view, R.id.btn_generate)
        waitFor { activity.supportFragmentManager.findFragmentByTag(CreditsDialog::class.java.simpleName) != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag(CreditsDialog::class.java.simpleName) as CreditsDialog
        // With 0 credits the sheet hides its Generate button, leaving buying as the only way on.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.btn_generate)!!.visibility)
        // The credit pack's price from Play's catalogue; buying it ends unpaid (no payment here).
        assertEquals("$1.99", sheet.binding.tvPriceCredits.text.toString())
        click(sheet.view, R.id.btn_buy_credits)
        // The wait ends once premiumPurchaseResult is true; after it the sheet stays, no result
        // screen opens and credits stay 0.
        waitFor { activity.billingClientLifecycle.premiumPurchaseResult.value == true }
        assertTrue(sheet.isAdded)
        assertNull(container())
        assertEquals(0, credits())
    }

    @Test
    fun aForbiddenAnswerOpensTheNsfwDialog() {
        val generate = openGenerate(3)
        // An App Check token the server refuses: it answers 403, the code's NSFW branch.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(object : AppCheckProviderFactory {
            override fun create() = object : AppCheckProvider {
                override fun getToken() = Tasks.forResult<AppCheckToken>(object : AppCheckToken() {
                    override val token = " "
                    // Long.MAX_VALUE keeps the token from counting as expired.
                    override val expireTimeMillis = Long.MAX_VALUE
                })
            }
        })
        // Called directly, so the credits sheet is not involved.
        generate.startGeneration()
        waitFor {
            // The dialog is looked up in the manager that holds the container's children; orEmpty
            // covers the time before the container exists.
            container()?.childFragmentManager?.fragments.orEmpty().any { loading ->
                loading.parentFragmentManager.findFragmentByTag(GenerateNsfwDialogFragment::class.java.simpleName) != null
            }
        }
        // The refused request leaves the seeded 3 credits untouched.
        assertEquals(3, credits())
    }
}
