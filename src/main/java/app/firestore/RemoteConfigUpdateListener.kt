/*
 * Reacts to live remote config updates by activating the new values for each of three watched
 * keys. Each changed key triggers its own activate() call and completion listener. If several keys
 * change in one update, activation runs once per key, and each listener publishes only its own
 * value.
 */
package app.firestore

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.caltabex.iap_credits_module.firestore.FirestoreManager

class RemoteConfigUpdateListener(
    val remoteConfig: FirebaseRemoteConfig,
    val firestore: FirestoreManager
): ConfigUpdateListener {
    override fun onError(error: FirebaseRemoteConfigException) {
        // Update errors are ignored
    }

    override fun onUpdate(configUpdate: ConfigUpdate) {
        val yearly = configUpdate.updatedKeys.contains("show_yearly_at_second")
        // Action 1 publishes only the yearly time, so unrelated state is left untouched.
        if (yearly) remoteConfig.activate().addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig, firestore,1))
        val freeCredit = configUpdate.updatedKeys.contains("free_credit_override")
        if (freeCredit) remoteConfig.activate().addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig, firestore,2))
        val onboard = configUpdate.updatedKeys.contains("show_paywall_at_onboarding")
        // Action 3 falls into the listener's else branch and publishes the paywall flag.
        if (onboard) remoteConfig.activate().addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig, firestore,3))
    }
}
