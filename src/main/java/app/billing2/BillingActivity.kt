/*
 * Base activity that connects each screen to the application's shared billing lifecycle and
 * Firestore manager. onCreate takes both from the application, along with a repository from
 * createRepository, and adds the first two as lifecycle observers. It then registers a network
 * callback and subscribes a BillingCallback to each result LiveData; each callback's index selects
 * which branch handles that source. The observers are tied to this activity, and onDestroy
 * unregisters the network callback. Subclasses supply setupData and setupUi.
 */
package app.billing2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManager
import app.billing3.BillingPurchaseManager
import app.callbacks.DelegatingObserver
import com.bumptech.glide.manager.r_2
import com.caltabex.welnodor.WelnoDorApplication
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager

abstract class BillingActivity : AppCompatActivity(){
    lateinit var billingClientLifecycle: BillingClientLifecycle
    lateinit var firestoreManager: FirestoreManager
    var billingRepository: BillingPurchaseManager? = null

    abstract fun setupData()
    abstract fun setupUi()

    val networkCallback = r_2(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException unless the application is a WelnoDorApplication.
        billingClientLifecycle =  (application as WelnoDorApplication).billingLifecycle
        firestoreManager = (application as WelnoDorApplication).firestoreManager
        billingRepository = (application as WelnoDorApplication).createRepository()

        // Registering them here lets both objects react to this activity's lifecycle events.
        lifecycle.apply {
            addObserver(firestoreManager)
            addObserver(billingClientLifecycle)
        }

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The default network callback is only available from API 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }

        // Indexes 0 to 2 map the consumed, premium and credits results to the matching
        // BillingCallback branches.
        billingClientLifecycle.consumedResult.observe(this, DelegatingObserver(13, BillingCallback(this,0)))
        billingClientLifecycle.premiumResult.observe(this, DelegatingObserver(13, BillingCallback(this,1)))
        billingClientLifecycle.creditsResult.observe(this, DelegatingObserver(13, BillingCallback(this, 2)))

        firestoreManager.userInfo.observe(this, DelegatingObserver(13, BillingCallback(this,3)))
        firestoreManager.purchaseState.observe(this, DelegatingObserver(13, BillingCallback(this,4)))
        // The combined source of the error state and the restore result is handled by branch 5.
        com.bumptech.glide.f.h(firestoreManager.errorState, billingClientLifecycle.restoreResult).observe(this, DelegatingObserver(13, BillingCallback(this,5)))
        // Index 6 falls through to the else branch of BillingCallback.
        firestoreManager.loadingState.observe(this, DelegatingObserver(13, BillingCallback(this,6)))

        AdManager()
    }

    override fun onDestroy() {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

   
}
