/*
 * Gives one user access to Firestore. The constructor builds a coroutine scope from a new job,
 * names the two collections, creates five f0_2 fields and obtains the Firestore client. Calling b
 * launches a FirestoreSyncAction that receives this manager into that scope. loadUsersInfo reads
 * from the usersInfo collection for userId, but only while subscriptionState holds FREE, and
 * passes retryCount to the Listener that handles success.
 */
package com.caltabex.iap_credits_module.firestore;

import access.CameraGuard;

import androidx.lifecycle.f;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.v;

import app.crash.MultiCallback;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;

import app.dispatch.MultiHandler;

import app.helpers.AppUtils;

import sj.CoroutineLauncher;

import limits.Limiter;

import sj.o0_2;

import app.flow.ConnectionStatus;

import sync.FirestoreSyncAction;
import sync.Listener;

import xj.e_2;

import zj.d_2;

public final class FirestoreManager implements f {

    public final FirebaseFirestore firestore;
    public final String userId;
    public final e_2 scope;
    public final String usersCollection;
    public final String usersInfoCollection;
    public final f0_2 subscriptionState;
    public final f0_2 creditsState;
    public final f0_2 profileState;
    public final f0_2 purchaseState;
    public final f0_2 ownedItemsState;
    /**
     * volatile, so other threads see a newly published manager without locking.
     */
    public static volatile FirestoreManager instance;
    public static final Limiter defaultLimiter = new Limiter(24);

    public FirestoreManager(String userId) {
        // Each manager gets its own scope, built from a new job combined with o0_2.a, rather than
        // sharing one with other managers.
        e_2 appScope = CoroutineLauncher.scopeOf(
                AppUtils.plusContext(
                        CoroutineLauncher.newJob(),
                        o0_2.a
                )
        );

        this.userId = userId;
        this.scope = appScope;

        usersCollection = "users";
        usersInfoCollection = "usersInfo";

        subscriptionState = new f0_2();
        creditsState = new f0_2();
        profileState = new f0_2();
        ownedItemsState = new f0_2();
        purchaseState = new f0_2();
        firestore = CameraGuard.getFirestore();
    }

    @Override
    public final void b(v owner) {
        d_2 dispatcher = o0_2.b;

        // The action receives this manager. The null and the trailing 2 go to
        // CoroutineLauncher.launch unchanged.
        CoroutineLauncher.launch(
                scope,
                dispatcher,
                null,
                new FirestoreSyncAction(
                        0,
                        this,
                        null
                ),
                2
        );
    }

    // Reads the user's usersInfo document, only while the state is FREE
    public final void loadUsersInfo(final int retryCount) {
        // Any value other than FREE returns at once, so no read is started.
        if (subscriptionState.d() != ConnectionStatus.FREE) return;

        Task task = firestore.a(usersInfoCollection).a(userId).a();

        // retryCount is passed through unchanged; this method never increments it.
        Listener listener = new Listener(this, retryCount, 0);

        // Success goes to a MultiHandler that wraps the listener. Failure goes to a separate
        // MultiCallback that never sees the listener or retryCount.
        task.addOnSuccessListener(new MultiHandler(listener, 17))
                .addOnFailureListener(new MultiCallback(6));
    }
}
