/*
 * Gives one user (the device's ANDROID_ID) access to Firestore. When the observed owner is
 * created it loads users/{id}: a document with data makes the user PAID_VERSION, none FREE, and a
 * failed load is retried after a second, up to five times, before the state becomes UNKNOWN. Each
 * load also starts Remote Config (fetch and realtime updates). queryUserInfo reads usersInfo/{id}
 * while the user is FREE, creating it with the free credits when it does not exist yet.
 */
package com.caltabex.iap_credits_module.firestore

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.data.FirebaseData
import app.firestore.RemoteConfigCompleteListener
import app.firestore.RemoteConfigUpdateListener
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.iap_credits_module.model.convertToFirebaseData
import com.caltabex.iap_credits_module.model.hasMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar

class FirestoreManager(val userId: String) : DefaultLifecycleObserver {

    /**
     * SupervisorJob keeps one failed load from cancelling other loads in this scope.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val firestore = Firebase.firestore
    val usersCollection = "users"
    val infoDocument = "usersInfo"
    /** UNKNOWN, FREE or PAID_VERSION, from users/{id}. */
    val subscriptionState = MutableLiveData<UserStatus>()
    /** The usersInfo/{id} record (credits, refill count, flags). */
    val creditsState = MutableLiveData<FirebaseData?>()
    /** The last usersInfo/{id} record read; kept, where creditsState is cleared once handled. */
    val userInfo = MutableLiveData<FirebaseData?>()
    /** Remote Config show_yearly_at_second. */
    val profileState = MutableLiveData<Long?>()
    /** Remote Config free_credit_override (JSON of per-country free credits). */
    val purchaseState = MutableLiveData<String>()
    /** Remote Config show_paywall_at_onboarding. */
    val ownedItemsState = MutableLiveData<Boolean>()


    companion object {
        /**
         * volatile, so other threads see a newly published manager without locking.
         */
        @Volatile
        var instance: FirestoreManager? = null

        /** Lock for creating [instance]. */
        val defaultLimiter = Any()
    }

    // Loads the user document; a failed load is retried after a one second delay, five times at
    // most, after which the status is UNKNOWN.
    fun getDataUser(attempt: Int = 0) {
        scope.launch(Dispatchers.IO) {
            // The first attempt runs at once, and only retries wait.
            if (attempt > 0) delay(1000)
            firestore.collection(usersCollection).document(userId).get()
                .addOnSuccessListener {
                    // Every load sets up the Remote Config fetch and its update listener.
                    val remoteConfig = Firebase.remoteConfig
                    remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(RemoteConfigCompleteListener(remoteConfig, this@FirestoreManager, 0))
                    remoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener(remoteConfig, this@FirestoreManager))
                    if (it.exists() && it.data != null) {
                        subscriptionState.postValue(UserStatus.PAID_VERSION)
                    } else subscriptionState.postValue(UserStatus.FREE)
                }
                .addOnFailureListener {
                    if (attempt < 5) getDataUser(attempt + 1)
                    else subscriptionState.postValue(UserStatus.UNKNOWN)
                }
        }
    }

    /**
     * Reads usersInfo/{id} into creditsState while the user is FREE. A missing record is created
     * with [freeCredits] credits and refill count 1, then read again.
     */
    fun queryUserInfo(freeCredits: Int) {
        // Before any status is set the value is null, which is not FREE, so the query is skipped.
        if (subscriptionState.value != UserStatus.FREE) return
        val document = firestore.collection(infoDocument).document(userId)
        document.get()
            .addOnSuccessListener { snapshot ->
                val data = snapshot.data
                if (data != null) {
                    creditsState.postValue(convertToFirebaseData(data))
                    userInfo.postValue(convertToFirebaseData(data))
                } else {
                    val firebaseData = FirebaseData(userId, freeCredits, 1, true, true, Calendar.getInstance().timeInMillis / 1000)
                    document.set(hasMap(firebaseData))
                        .addOnSuccessListener { queryUserInfo(freeCredits) }
                        .addOnFailureListener { Log.e("FirestoreManager", "usersInfo not created", it) }
                }
            }
            .addOnFailureListener { Log.e("FirestoreManager", "usersInfo not read", it) }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Loading starts when the observed owner is created.
        getDataUser()
    }
}
