/*
 * Drives the generation loading screen inside MainActivity and checks four things: when cancel
 * appears, that the progress keeps moving across pause and resume, how server errors and refused
 * App Check tokens end, and how a stale saved endpoint is replaced. setUp resets the app with
 * three credits, writes a small JPEG and adds a GenerateFragment for it, then waits for the user
 * record and installs an App Check provider that logs every token it makes. Each test starts a
 * generation and polls the fragment tree through container() and loading(). It then checks the
 * toast, the credits, the tokens or the stored results. tearDown clears the ImageServer delay and
 * error code so they do not reach the next test.
 */
package app.generate2

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import app.filter.ui.ResultContainerFragment
import app.binding.ProgressCardBinding
import app.filter.ui.ResultFragment
import app.generate.GenerateFragment
import app.ui.EndpointPreferencesKt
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
import imageserver.ImageServer
import java.io.File
import java.time.Duration
import navigation.FragmentFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.caltabex.welnodor.freshApp

/** The loading screen's rules: the cancel time limit, the server's error answers and the retry. */
@RunWith(RobolectricTestRunner::class)
class LoadingRulesTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var generate: GenerateFragment
    /**
     * Every token the setUp provider hands out, in the order made; its length is how many tokens
     * the generation asked for.
     */
    private val tokens = ArrayList<String>()

    @Before
    fun setUp() {
        // Three credits, so a spent credit reads as 2 and an unspent one as 3.
        freshApp(credits = 3)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        val photo = File(activity.cacheDir, "photo.jpg")
        // A 60x40 JPEG at quality 100 is written before the fragment is built, because PhotoData
        // only carries its path.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        generate = FragmentFactory.newInstance(PhotoData(imageFromFile = photo.path), ThemeData(name = "Anime", theme = "anime"))
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, generate).commitNow()
        // Generation starts only after the usersInfo record has been read into the app.
        waitFor { activity.firestoreManager.userInfo.value != null }
        // App Check tokens numbered as the provider makes them.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(object : AppCheckProviderFactory {
            override fun create() = object : AppCheckProvider {
                override fun getToken() = Tasks.forResult<AppCheckToken>(object : AppCheckToken() {
                    // The initializer runs each time getToken builds a new token object, so the
                    // first call yields token-1 and the second token-2.
                    override val token = "token-${tokens.size + 1}".also { tokens.add(it) }
                    // An expiry no test clock reaches.
                    override val expireTimeMillis = Long.MAX_VALUE
                })
            }
        })
    }

    @After
    fun tearDown() {
        ImageServer.holdMillis = 0
        ImageServer.errorCode = 0
    }

    /**
     * With clockStep null, each round runs only what is already due, so delayed posts such as the
     * cancel button's reveal never fire while waiting. The 50 ms of real sleep lets the server and
     * network threads answer.
     */
    private fun waitFor(condition: () -> Boolean) = com.caltabex.welnodor.waitFor(clockStep = null, sleepMillis = 50, what = condition)

    /**
     * Null once the container is removed, which the cancel and error tests take as the flow having
     * left. singleOrNull also gives null if two are present.
     */
    private fun container() = activity.supportFragmentManager.fragments.filterIsInstance<ResultContainerFragment>().singleOrNull()

    /**
     * LoadingFragment lives in the container's child manager, not the activity's.
     */
    private fun loading() = container()?.childFragmentManager?.fragments?.filterIsInstance<LoadingFragment>()?.singleOrNull()

    /**
     * A default of -1 so a missing value matches neither 3 nor 2.
     */
    private fun credits() = activity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", -1)

    @Test
    fun cancelShowsAfterTenSecondsAndLeavesWithoutSpendingACredit() {
        // The server holds each answer 5000 ms, so the request is still open when the clock is
        // moved past ten seconds.
        ImageServer.holdMillis = 5000
        generate.startGeneration()
        waitFor { loading()?.view != null }
        val cancel = loading()!!.requireView().findViewById<View>(R.id.btn_cancel)!!
        // Cancel starts hidden.
        assertEquals(View.GONE, cancel.visibility)
        // The clock is moved only after generateCall is set, so the ten seconds pass while a
        // request is in progress.
        waitFor { loading()?.generateViewModel?.generateCall != null }
        // Runs everything due within ten virtual seconds, which includes showing cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, cancel.visibility)

        cancel.performClick()
        waitFor { container() == null }
        assertTrue(generate.isVisible)
        // Cancelling spends nothing: still 3 credits and no stored result.
        assertEquals(3, credits())
        assertTrue(WelnoDorDatabase.getInstance(activity).getResultDao().getAllResults().isEmpty())
    }

    @Test
    fun theProgressGoesOnAfterTheAppWasLeftAndResumed() {
        // A 2000 ms hold keeps the request open across the pause and resume.
        ImageServer.holdMillis = 2000
        generate.startGeneration()
        waitFor { loading()?.view != null }
        controller.pause()
        controller.resume()
        val progress = (loading()!!.binding as ProgressCardBinding).progressView
        // The value read right after resuming must later rise, which fails if the progress stopped
        // with the pause.
        val shown = progress.progress
        waitFor { progress.progress > shown }
        waitFor { container()?.childFragmentManager?.fragments?.any { it is ResultFragment } == true }
    }

    @Test
    fun serverErrorsAreRetriedOnceWithAFreshTokenThenTheMaintenanceMessageShows() {
        // Every request is answered 503.
        ImageServer.errorCode = 503
        generate.startGeneration()
        // Waits for both the container's removal and a toast, since either alone could come first.
        waitFor { container() == null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Server Maintenance!", ShadowToast.getTextOfLatestToast())
        // Exactly two tokens: the first try and one retry, each with a fresh token. A second retry
        // would add token-3.
        assertEquals(listOf("token-1", "token-2"), tokens)
        assertEquals(3, credits())
    }

    @Test
    fun anAppCheckRefusedTwiceShowsTheMaintenanceMessage() {
        // Replaces the setUp provider, so every getToken fails and tokens stays empty.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(object : AppCheckProviderFactory {
            override fun create() = object : AppCheckProvider {
                override fun getToken() = Tasks.forException<AppCheckToken>(Exception("refused"))
            }
        })
        generate.startGeneration()
        waitFor { container() == null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Server Maintenance!", ShadowToast.getTextOfLatestToast())
        assertEquals(3, credits())
    }

    @Test
    fun aStaleEndpointIsAskedForAgainAndTheRetryBringsTheResult() {
        // Waits for the app's own endpoint save first, so the old value written next is not
        // overwritten by it.
        waitFor { EndpointPreferencesKt.getEndpoint(activity).isNotEmpty() }
        EndpointPreferencesKt.saveEndpoint(activity, "https://inference.example/old/")
        generate.startGeneration()
        waitFor { container()?.childFragmentManager?.fragments?.any { it is ResultFragment } == true }
        // The endpoint was fetched again and saved in place of the stale one.
        assertEquals("https://inference.example/", EndpointPreferencesKt.getEndpoint(activity))
        // Two tokens: one for the request to the stale endpoint and one for the retry.
        assertEquals(listOf("token-1", "token-2"), tokens)
        // Only the successful result spends a credit: 3 becomes 2.
        assertEquals(2, credits())
    }
}
