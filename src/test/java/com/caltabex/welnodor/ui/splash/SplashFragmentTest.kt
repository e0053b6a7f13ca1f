package com.caltabex.welnodor.ui.splash

import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import app.data.FirebaseData
import app.onboarding.OnboardingMainFragment
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.iap_credits_module.model.hasMap
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.main.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import maintabs.MainTabsFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class SplashFragmentTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        freshApp()
        // The tabs' featured cards and the try's reveal animate in loops: frames run only as the
        // test moves the clock.
        ShadowChoreographer.setPaused(true)
        // A FREE user whose usersInfo record asks for the onboarding; the app reads it once Play
        // has given the country code.
        val stored = FirebaseFirestore.getInstance().collection("usersInfo").document("device-1")
            .set(hasMap(FirebaseData("device-1", 3, 1, false, true, 100)))
        while (!stored.isComplete) Thread.sleep(5)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Places the splash as the code places screens and waits for the screen it routes to. */
    private fun route(): Fragment {
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, SplashFragment()).commitNow()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            val shown = activity.supportFragmentManager.findFragmentById(R.id.root_layout)
            if (shown !is SplashFragment && shown != null) return shown
            Thread.sleep(50)
        }
        throw AssertionError("the splash routed nowhere")
    }

    @Test
    fun splashRoutesByRecordNewUserAndStatus() {
        assertTrue(route() is OnboardingMainFragment)
        val info = activity.firestoreManager.userInfo
        info.value = FirebaseData("device-1", 3, 1, false, false, 100)
        assertTrue(route() is MainTabsFragment)
        // A user with no first use recorded is new: the tabs, whatever the record says.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putLong("TIME_FIRST_USING", 0).commit()
        info.value = FirebaseData("device-1", 3, 1, false, true, 0)
        assertTrue(route() is MainTabsFragment)
        // A status other than FREE (set here by the test) goes to the tabs before any record.
        info.value = null
        activity.firestoreManager.subscriptionState.value = UserStatus.PAID_VERSION
        assertTrue(route() is MainTabsFragment)
    }
}
