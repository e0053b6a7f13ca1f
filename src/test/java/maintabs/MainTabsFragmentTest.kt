/*
 * Runs MainTabsFragment inside MainActivity and drives its tabs as a user would. It favourites a
 * style on the create tab and finds it on the home tab, and it swipes the looping style pager. It
 * also uses the settings popup's three actions and follows home's featured and filter lists into
 * the preview, picker and generate screens. settle lets background work land by stepping the main
 * looper. click first moves the clock past the debounce so each tap counts. The tests cast
 * activity.adManager to CreateFragment and activity.ratingHelper to HomeFragment.
 */
package maintabs

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.filter.create.CreateFragment
import app.generate.GenerateFragment
import app.iap.analytics.ImagePickerHostFragment
import app.ui.filter.CreateFlowTest
import app.ui.filter.PreviewFilterFragment
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import com.caltabex.welnodor.ui.main.MainActivity
import home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class MainTabsFragmentTest {
    @Before
    fun fresh() {
        freshApp()
        // The featured cards fade in a loop: frames then run only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
    }

    /** Runs the main looper in short steps until the background Room work has landed. */
    private fun settle(done: () -> Boolean) {
        // Runs at most 200 rounds, each with 50 ms of looper time and 50 ms of real sleep. It
        // returns without failing on timeout, so the assertion after each settle is what fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Clicks are debounced for 400 ms after the last one. */
    private fun click(view: View) {
        // 500 ms of looper time clears the 400 ms debounce window left by the click in the
        // previous step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.performClick()
    }

    @Test
    fun favouriteOnCreateShowsOnFiltersTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = MainTabsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, tabs).commitNow()
        // Waits until adManager is set, because the next line casts it to CreateFragment.
        settle { activity.adManager != null }
        val create = activity.adManager as CreateFragment
        // The four shipped styles, plus one copy at each end for looping.
        settle { create.themes.size == 6 }
        assertEquals(6, create.themes.size)
        val pager = create.binding!!.topPager
        // ViewPager2 keeps its pages in a RecyclerView at child 0, and the holder at currentItem
        // is the page on screen.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!
        click(page.itemView.findViewById<View>(R.id.btn_fav)!!)
        val dao = WelnoDorDatabase.getInstance(activity).getFavoriteDao()
        settle { dao.getAllFavorites().isNotEmpty() }
        // single() also checks that the tap stored exactly one favourite.
        assertEquals(create.themes[pager.currentItem].name, dao.getAllFavorites().single().name)

        // topLayout switches to the home tab, which the pager index 1 and the selected subtitle
        // below confirm.
        click(tabs.binding!!.topLayout)
        val home = activity.ratingHelper as HomeFragment
        settle { home.view?.findViewById<View>(R.id.layout_favorite)?.visibility == View.VISIBLE }
        assertEquals(1, tabs.binding!!.pager.currentItem)
        assertTrue(tabs.binding!!.subtitleText.isSelected)
        assertEquals(1, home.binding!!.secondList.adapter!!.itemCount)
        assertEquals(4, home.binding!!.firstList.adapter!!.itemCount)
    }

    @Test
    fun createPagerComesBackToTheFirstStyleAfterTheLastAndTransformsItsPages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, MainTabsFragment()).commitNow()
        settle { activity.adManager != null }
        val create = activity.adManager as CreateFragment
        settle { create.themes.size == 6 }
        val pager = create.binding!!.topPager
        val pages = pager.getChildAt(0) as RecyclerView
        // The page transformer draws every page at 0.8 of its size; without it they stay at 1.
        settle { pages.findViewHolderForAdapterPosition(pager.currentItem)?.itemView?.scaleX == 0.8f }
        assertEquals(0.8f, pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.scaleX)

        // A swipe from the last real style (4) onto the copy of the first (5) lands on the first real one.
        pager.setCurrentItem(4, false)
        // The jump runs without animation, and the wait makes sure page 4's holder exists before
        // the fake drag starts from it.
        settle { pages.findViewHolderForAdapterPosition(4) != null }
        pager.beginFakeDrag()
        // Dragging by minus the pager's full width moves one page forward, onto position 5, the
        // copy of the first style.
        pager.fakeDragBy(-pager.width.toFloat())
        pager.endFakeDrag()
        // Waits for the scroll to stop and the pager to leave 4. The pager is then expected to
        // have jumped from 5 to 1.
        settle { pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && pager.currentItem != 4 }
        assertEquals(1, pager.currentItem)
        // Index 1 holds the first real style because index 0 holds the copy of the last.
        assertEquals(AppHelpers.loadFilterList(activity).first().name, create.themes[pager.currentItem].name)
    }

    @Test
    fun settingsPopupSharesTheAppOpensItsSettingsAndManagesTheSubscription() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, MainTabsFragment()).commitNow()
        settle { activity.adManager?.binding != null }
        val create = activity.adManager!!
        click(create.binding!!.leftPanel)
        // The later taps read this same PopupWindow object again, so the test relies on leftPanel
        // showing the same popup each time.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // A tap on the popup's root, outside its options, closes it.
        click(popup.contentView)
        assertFalse(popup.isShowing)

        click(create.binding!!.leftPanel)
        click(popup.contentView.findViewById<View>(R.id.btn_share_this_app)!!)
        // The share action starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + activity.packageName))

        click(create.binding!!.leftPanel)
        click(popup.contentView.findViewById<View>(R.id.btn_permission_settings)!!)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent points at this package's details page through a package: URI.
        assertEquals("package:" + activity.packageName, settings.dataString)

        click(create.binding!!.leftPanel)
        click(popup.contentView.findViewById<View>(R.id.btn_manager_subscription)!!)
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        // The subscriptions page is opened with the premium sku and this package in its query.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=com.caltabex.welnodor.premium&package=" + activity.packageName, play.dataString)
    }

    private fun RecyclerView.tapAt(position: Int) {
        // Measures and lays out the list at 1080 by 1920 so its holders are bound.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        click(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun homeFeaturedOpensPreviewAndFilterGoesThroughPickerToGenerate() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.cacheDir, "beach.jpg")
        // A real 30 by 20 JPEG in the cache dir gives CreateFlowTest.Media an existing file at the
        // path set on it below.
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        CreateFlowTest.Media.path = photo.path
        Robolectric.setupContentProvider(CreateFlowTest.Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = MainTabsFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, tabs).commitNow()
        settle { activity.ratingHelper?.binding != null }
        click(tabs.binding!!.topLayout)
        val home = activity.ratingHelper as HomeFragment
        // Returns the newest fragment in the activity's manager, which is where the preview,
        // picker host and generate screens are expected to appear.
        val shown = { activity.supportFragmentManager.fragments.last() }

        // The tap at position 1 is checked against the second entry of loadFeatureArts, and the
        // preview pager is expected to open at index 1.
        home.binding!!.thirdList.tapAt(1)
        settle { shown() is PreviewFilterFragment }
        val theme = shown().requireArguments().getSerializable("THEME_DATA") as ThemeData
        assertEquals(AppHelpers.loadFeatureArts(activity)[1].name, theme.name)
        val preview = shown() as PreviewFilterFragment
        settle { preview.themes.isNotEmpty() }
        assertEquals(1, preview.binding!!.viewPager.currentItem)
        activity.supportFragmentManager.popBackStackImmediate()

        home.binding!!.firstList.tapAt(2)
        // The picker lives in the host's child manager. listB holding one item means the single
        // provider photo is listed.
        settle { (shown() as? ImagePickerHostFragment)?.childFragmentManager?.fragments?.filterIsInstance<ImagePickerFragment>()?.singleOrNull()?.binding?.listB?.adapter?.itemCount == 1 }
        val picker = (shown() as ImagePickerHostFragment).childFragmentManager.fragments.filterIsInstance<ImagePickerFragment>().single()
        picker.binding!!.listB.tapAt(0)
        settle { shown() is GenerateFragment }
        val generate = shown() as GenerateFragment
        assertEquals(photo.path, generate.photoData!!.imagePath)
        // Generate must receive the picked photo's path and the theme home holds as selected after
        // the tap at position 2.
        assertEquals(home.selectedTheme!!.name, generate.themeData!!.name)
    }
}
