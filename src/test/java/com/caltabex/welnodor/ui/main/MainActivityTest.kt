/*
 * Drives MainActivity in Robolectric from a fresh app state. Relaunching must not duplicate the
 * default collection, and the first screen must be a GalleryFragment that lists that collection.
 * The PremiumFragment paywall must open on the first screen start only. Each test builds its own
 * activity, and background work reaches the test only when it idles the main looper.
 */
package com.caltabex.welnodor.ui.main

import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.collection.ui.GalleryFragment
import app.premium.PremiumFragment
import app.ui.base.BaseFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.room.WelnoDorDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun freshDatabase() {
        freshApp(paywallOnce = true)
    }

    @Test
    fun launchKeepsOneDefaultCollection() {
        // The first activity runs its whole lifecycle to destroy, and the idle lets its queued
        // main-thread work finish before the second launch. The assertion therefore covers two
        // starts over the same database.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dao = WelnoDorDatabase.getInstance(RuntimeEnvironment.getApplication()).getCollectionDao()
        assertEquals(1, dao.findByName("All Images").size)
    }

    @Test
    fun launchShowsTheGalleryWithTheDefaultCollection() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gallery = activity.supportFragmentManager.findFragmentById(R.id.root_layout) as GalleryFragment
        // The collections load on an IO thread and reach the screen through the main looper.
        repeat(50) {
            // This waits at most 50 rounds of 100 ms sleep plus a looper idle, about five seconds,
            // and stops sleeping once the list fills. If the list never fills, the assertion below
            // fails.
            if (gallery.collectionList.isEmpty()) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        }
        assertTrue(gallery.collectionList.any { it.name == "All Images" })
    }

    /** A screen on the app's BaseFragment, as the gallery and the tabs are. */
    class Screen : BaseFragment<ViewBinding>() {
        /**
         * The binding's root is a bare FrameLayout, so only BaseFragment's own behaviour runs for
         * this screen.
         */
        override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
            ViewBinding { FrameLayout(inflater.context) }
        override fun setupViews() {}
    }

    @Test
    fun firstScreenStartOpensThePaywallOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, Screen()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val paywall = activity.supportFragmentManager.findFragmentByTag("PremiumFragment") as PremiumFragment
        paywall.dismissNow()
        // A second Screen replaces the first after the paywall was shown and dismissed, and no new
        // fragment tagged PremiumFragment may appear.
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, Screen()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("PremiumFragment"))
    }
}
