package app.onboarding

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.MessageDialogFragment
import app.premium.PremiumFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.google.android.gms.tasks.Tasks
import com.google.firebase.appcheck.AppCheckProvider
import com.google.firebase.appcheck.AppCheckProviderFactory
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import maintabs.MainTabsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import app.ui.filter.CreateFlowTest
import com.caltabex.welnodor.freshApp
import com.caltabex.welnodor.tap

/** The onboarding as the splash places it: intro video, a free try on a photo, the paywall, the tabs. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        freshApp()
        // The tabs' featured cards and the try's reveal animate in loops: frames run only as the
        // test moves the clock.
        ShadowChoreographer.setPaused(true)
        val photo = File(app.cacheDir, "face.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 40)) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        CreateFlowTest.Media.path = photo.path
        Robolectric.setupContentProvider(CreateFlowTest.Media::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The usersInfo record is read before the onboarding writes it.
        waitFor { activity.firestoreManager.userInfo.value != null }
        // Where SplashFragment puts it: MainActivity's root_layout.
        activity.supportFragmentManager.beginTransaction().replace(R.id.root_layout, OnboardingMainFragment()).commitNow()
    }

    private fun waitFor(what: () -> Boolean) = com.caltabex.welnodor.waitFor(sleepMillis = 20, what = what)

    private inline fun <reified T : Fragment> find(): T? =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().firstOrNull()

    /** The intro plays its video; its button opens the picker, and the photo tapped there is tried. */
    private fun tryThePhoto(): OnboardingLoadingFragment {
        val first = find<OnBoardingFirstFragment>()!!
        assertNotNull(first.binding!!.player.player)
        first.binding!!.button.tap()
        lateinit var grid: RecyclerView
        waitFor { find<ImagePickerFragment>()?.binding?.listB?.also { grid = it }?.adapter?.itemCount == 1 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        waitFor { find<OnboardingLoadingFragment>() != null }
        return find<OnboardingLoadingFragment>()!!
    }

    @Test
    fun freeTryThenPaywallThenTabs() {
        val loading = tryThePhoto()
        waitFor { loading.binding?.actionButton?.visibility == View.VISIBLE }
        // The server's rendering of the photo, scaled to 512 px on its longer side.
        assertEquals(512, (loading.binding!!.firstImage.drawable as BitmapDrawable).bitmap.width)
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("FINISH_ON_BOARDING", false))
        var synced: Map<String, Any?>? = null
        FirebaseFirestore.getInstance().collection("usersInfo").document("device-1").get().addOnSuccessListener { synced = it.data }
        waitFor { synced != null }
        // The record's onboarding flag is stored as 0 (show it) or 1 (finished).
        assertEquals(1, (synced!!["onboarding"] as Number).toInt())

        loading.binding!!.actionButton.tap()
        lateinit var paywall: PremiumFragment
        waitFor { find<PremiumFragment>()?.also { paywall = it } != null }
        // The user stays FREE and closes the paywall.
        paywall.binding.btnClose.tap()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.root_layout) is MainTabsFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.root_layout)!!.requireArguments().getBoolean("IS_FROM_ONBOARDING"))
    }

    @Test
    fun aServerFailingTwiceShowsTheMaintenanceMessage() {
        // An App Check token the server refuses: every request is answered 403.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(object : AppCheckProviderFactory {
            override fun create() = object : AppCheckProvider {
                override fun getToken() = Tasks.forResult<AppCheckToken>(object : AppCheckToken() {
                    override val token = " "
                    override val expireTimeMillis = Long.MAX_VALUE
                })
            }
        })
        tryThePhoto()
        waitFor { activity.supportFragmentManager.findFragmentByTag("a") is MessageDialogFragment }
        assertTrue(find<OnBoardingFirstFragment>() != null && find<OnboardingLoadingFragment>() == null)
        assertEquals(false, activity.getPreferences(Context.MODE_PRIVATE).getBoolean("FINISH_ON_BOARDING", false))
    }
}
