package com.caltabex.iap_credits_module.firestore

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.caltabex.iap_credits_module.UserStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FirestoreManager(private val userId: String) : DefaultLifecycleObserver {

    /**
     * SupervisorJob keeps one failed load from cancelling other loads in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val firestore = Firebase.firestore
    private val usersCollection = "users"
    private val infoDocument = "usersInfo"
    private val userStatus = MutableLiveData<UserStatus>()
    private val userInfo = MutableLiveData<Any?>()
    private val purchaseState = MutableLiveData<Any?>()
    private val errorState = MutableLiveData<Any?>()
    private val loadingState = MutableLiveData<Any?>()


    companion object {
        @Volatile
        private var instance: FirestoreManager? = null
    }

    // Loads the user document; a failed load is retried after a one second delay.
    fun getDataUser(attempt: Int = 0) {
        scope.launch(Dispatchers.IO) {
            // The first attempt runs at once, and only retries wait.
            if (attempt > 0) delay(1000)
            firestore.collection(usersCollection).document(userId).get()
                .addOnSuccessListener {
                    if (it.exists()) {

                    } else  UserStatus.FREE
                }
                .addOnFailureListener { getDataUser(attempt + 1) }
        }
    }

    fun queryUserInfo(attempt: Int) {
        // Before any status is set the value is null, which is not FREE, so the query is skipped.
        if (userStatus.value != UserStatus.FREE) return
        firestore.collection(infoDocument).document(userId).get()
            .addOnSuccessListener { }
            .addOnFailureListener { }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Loading starts when the observed owner is created.
        getDataUser()
    }
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
