/*
 * Handles a failed user-data load by retrying or giving up. Below five attempts it launches a new
 * load coroutine on the manager's scope, passing the attempt count plus one. From five on it posts
 * UNKNOWN to the manager's userStatus, so observers learn the status could not be read.
 */
package com.caltabex.iap_credits_module.firestore;

import com.google.android.gms.tasks.OnFailureListener;
import com.caltabex.iap_credits_module.UserStatus;

import coroutines.CoroutineHelper;

import r4.e0_2;

public final class UserDataFailureListener implements OnFailureListener {
    public final FirestoreManager manager;
    /**
     * The number of the attempt that just failed: values 0–4 trigger another load with this value
     * plus one, and 5 or more stops retrying.
     */
    public final int retryCount;

    public UserDataFailureListener(int retryCount, FirestoreManager manager) {
        this.retryCount = retryCount;
        this.manager = manager;
    }

    @Override
    public final void onFailure(Exception exception) {
        int attempts = retryCount;
        FirestoreManager manager = this.manager;
        // Loads the user data again until five attempts are reached, then reports an unknown status.
        if (attempts < 5) {
            CoroutineHelper.launch(manager.scope, e0_2.c, null, new FirestoreManager$getDataUser$1(attempts + 1, manager, null), 2);
        } else {
            manager.userStatus.postValue(UserStatus.UNKNOWN);
        }
    }
}
