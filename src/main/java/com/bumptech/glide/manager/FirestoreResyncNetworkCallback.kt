/*
 * MainActivity's network callback: the integer mode picks the branch, and mode 1 casts receiver to
 * MainActivity. When a network becomes available while the subscription state is still UNKNOWN,
 * mode 1 reloads the user's record from Firestore. Every other mode, and every event mode 1 does
 * not handle, goes to the NetworkCallback default.
 */
package com.bumptech.glide.manager

import android.net.ConnectivityManager
import android.net.Network
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.UserStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Network callback whose handling is selected by [mode]; [receiver] is the object it reports to.
 */
class FirestoreResyncNetworkCallback(
    @JvmField val receiver: Any,
    @JvmField val mode: Int
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (mode) {
            // Syncs from Firestore when the subscription state is UNKNOWN
            1 -> {
                val activity = receiver as MainActivity
                val firestoreManager: FirestoreManager = activity.firestoreManager
                val currentState = firestoreManager.subscriptionState.value
                // The refresh starts only while the state is still UNKNOWN, so later availability
                // events start no Firestore work once a state is known; a null appComponent skips
                // it as well.
                if (currentState == UserStatus.UNKNOWN) {
                    val appComponent = activity.appComponent
                    if (appComponent != null) {
                        val firestore = appComponent.firestore
                        // The refresh is launched on Dispatchers.IO in the Firestore object's own
                        // scope, so onAvailable returns without waiting for it.
                        firestore.scope.launch(Dispatchers.IO) {
                            firestore.getDataUser()
                        }
                    }
                }
            }
            else -> super.onAvailable(network)
        }
    }
}
