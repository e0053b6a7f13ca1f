/*
 * Takes the result of a remote config task and publishes selected values into the
 * FirestoreManager's state holders. actionType picks which values are published: 0 publishes all
 * three, 1 the yearly time, 2 the free credit override, and any other value the onboarding paywall
 * flag. Values are read from the FirebaseRemoteConfig instance after the task completes, not from
 * the task result.
 */
package app.firestore

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.caltabex.iap_credits_module.firestore.FirestoreManager

class RemoteConfigCompleteListener(
    val remoteConfig: FirebaseRemoteConfig,
    val firestore: FirestoreManager,
    val actionType: Int
): OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        when (actionType) {
            0 -> {
                if (task.isSuccessful) {
                    val yearlyTime = remoteConfig.getLong("show_yearly_at_second")
                    firestore.profileState.postValue(yearlyTime)
                    val freeCredits = remoteConfig.getString("free_credit_override")
                    firestore.purchaseState.postValue(freeCredits)
                    val canShowPaywall = remoteConfig.getBoolean("show_paywall_at_onboarding")
                    // Unlike the other two values, this one is assigned directly rather than
                    // posted.
                    firestore.ownedItemsState.value = canShowPaywall
                } else {
                    // On failure purchaseState still receives an empty string so observers get a
                    // value; the other two values are not published.
                    firestore.purchaseState.postValue("")
                }
            }

            1 -> {
                if (task.isSuccessful) {
                    val yearlyTime = remoteConfig.getLong("show_yearly_at_second")
                    firestore.profileState.postValue(yearlyTime)
                }
            }

            // Matches branch 0's handling of purchaseState, including the empty-string fallback on
            // failure.
            2 -> {
                if (task.isSuccessful) {
                    val freeCredits = remoteConfig.getString("free_credit_override")
                    firestore.purchaseState.postValue(freeCredits)
                } else {
                    firestore.purchaseState.postValue("")
                }
            }

            else -> {
                // Reached for 3, which RemoteConfigUpdateListener passes, and for every other
                // value besides 0, 1 and 2.
                if (task.isSuccessful) {
                    val canShowPaywall = remoteConfig.getBoolean("show_paywall_at_onboarding")
                    firestore.ownedItemsState.value = canShowPaywall
                }
            }
        }
    }
}
