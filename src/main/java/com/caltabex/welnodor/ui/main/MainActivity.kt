/*
 * Hosts the app's single activity. onCreate installs the splash screen and calls setupServices,
 * which runs super.onCreate, attaches the billing and Firestore lifecycle objects from the
 * application, registers a network callback and keeps their LiveData observed. It then shows
 * GalleryFragment, sets up Firebase App Check, starts a collection fetch, makes sure a default
 * collection row exists and prepares a looping ExoPlayer. Fragments reach back into it through the
 * public fragment fields, the player and the loading and back-press helpers.
 */
package com.caltabex.welnodor.ui.main

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.manager.FirestoreResyncNetworkCallback
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.caltabex.welnodor.R
import com.caltabex.welnodor.databinding.ActivityMainBinding
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.caltabex.iap_credits_module.base.BillingApp
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.zipLiveData
import androidx.fragment.app.Fragment
import app.db.CollectionEntity
import app.filter.create.CreateFragment
import home.HomeFragment
import app.collection.ui.GalleryFragment
import app.collection.ui.GalleryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing.PurchaseManager
import ui.purchase.MainActivityCallback

/**
 * Main activity.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    lateinit var billingClientLifecycle: BillingClientLifecycle

    lateinit var firestoreManager: FirestoreManager

    var appComponent: PurchaseManager? = null

    /**
     * Null until assigned from outside this class; handleBackPress acts only through
     * filterFragment.
     */
    var filterFragment : Fragment? = null
    var adManager : CreateFragment? = null
    var ratingHelper : HomeFragment? = null

    var player: ExoPlayer? = null

    var isSignedIn : Boolean = false
    val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    val analytics: FirebaseAnalytics get() = firebaseAnalytics
    private val firebaseAuth: FirebaseAuth = FirebaseAuth.getInstance()
    private val mainViewModel: MainViewModel by viewModels()
    private val viewModel: GalleryViewModel by viewModels()


    /**
     * Registered as the default network callback in setupServices.
     */
    private val networkCallback : ConnectivityManager.NetworkCallback = FirestoreResyncNetworkCallback(this, 1)

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Runs before super.onCreate, which is called inside setupServices.
        installSplashScreen()
        setupServices(savedInstanceState)
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // Returns the insets unchanged, so no padding is applied for system bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { _, insets ->
            insets
        }

        binding.run {
            // An empty listener makes the loading overlay clickable, so taps do not reach the
            // views underneath while it is visible.
            layoutLoading.setOnClickListener { }
        }

        // Runs on every onCreate, including recreation, so whatever fragment is in root_layout is
        // replaced with a new GalleryFragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.root_layout, GalleryFragment())
            .commit()

        FirebaseApp.initializeApp(this)
        val firebaseAppCheck = FirebaseAppCheck.getInstance()
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())

        // Fetches on an IO thread in the view model's scope, so the work is not cancelled when the
        // activity is recreated.
        viewModel.loadCollections(this)
        // The empty observer still keeps collections active while this activity is started.
        viewModel.collections.observe(this) { }

        // Make sure the default "all images" collection exists
        val allImagesTitle = getString(R.string.txt_all_images)
        val database = WelnoDorDatabase.getInstance(this)
        // Opens the database before the DAO calls below.
        database.openHelper.writableDatabase
        // Inserts the default collection with id "0" only when none with the localized title
        // exists, so later launches add no duplicate.
        if (database.getCollectionDao().findByName(allImagesTitle).isEmpty()) {
            database.getCollectionDao().insert(CollectionEntity("0", allImagesTitle, ""))
        }

        // Looping video from a raw resource
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://" + packageName + "/" + R.raw.premium_video)))
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        // The player is prepared and set to repeat one item but not started; playback is left to
        // whatever reads player.
        exoPlayer.prepare()
        player = exoPlayer
    }

    /**
     * Refreshes the signed-in state from Firebase Auth.
     */
    override fun onStart() {
        super.onStart()
        isSignedIn = firebaseAuth.currentUser != null
    }

    override fun onDestroy() {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        player?.release()
        player = null
        super.onDestroy()
    }

    /**
     * Calls super.onCreate itself, which is why onCreate must call this before setContentView.
     */
    private fun setupServices(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The application must be a BillingApp, or these casts throw.
        billingClientLifecycle =
            (application as BillingApp).billingClientLifecycle

        firestoreManager = (application as BillingApp).firestoreManager

        appComponent = (application as BillingApp).appContainer

        lifecycle.addObserver(firestoreManager)
        lifecycle.addObserver(billingClientLifecycle)

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(networkCallback)

        // Each value goes to a MainActivityCallback whose case number handles it: a consumed credit
        // pack, the two purchase failures, the usersInfo record, the Remote Config values and the
        // free credits per country.
        billingClientLifecycle.consumeResult.observe(this, MainActivityCallback(this, 0)::invoke)

        billingClientLifecycle.premiumPurchaseResult.observe(this, MainActivityCallback(this, 1)::invoke)

        billingClientLifecycle.subscriptionStatus.observe(this, MainActivityCallback(this, 2)::invoke)

        firestoreManager.profileState.observe(this, MainActivityCallback(this, 4)::invoke)

        firestoreManager.ownedItemsState.observe(this, MainActivityCallback(this, 6)::invoke)

        zipLiveData(firestoreManager.purchaseState, billingClientLifecycle.restoreResult).observe(this, MainActivityCallback(this, 5)::invoke)

        firestoreManager.creditsState.observe(this, MainActivityCallback(this, 3)::invoke)

        // The render host the server names (endpoint/anime), kept as END_POINT by the default case.
        mainViewModel.getResult().observe(this, MainActivityCallback(this, 7)::invoke)
        mainViewModel.getEndPoint()
    }

    fun handleBackPress() {
        // Does nothing when filterFragment is null; otherwise back leaves that screen.
        filterFragment?.run {
            parentFragmentManager.popBackStack()
        }
    }

    fun showLoading() {
        binding.layoutLoading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        binding.layoutLoading.visibility = View.GONE
    }

    fun dismissFilterDialog() {
        supportFragmentManager.run {
            val fragmentTransaction = beginTransaction()
            // Looks the dialog up by its simple class name as the tag; when nothing has that tag,
            // the transaction is never committed.
            val prev = findFragmentByTag("FilterFragment")

            prev?.let {
                fragmentTransaction.remove(it)
                fragmentTransaction.commit()
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

}
