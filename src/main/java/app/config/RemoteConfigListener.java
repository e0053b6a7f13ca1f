/*
 * Listens for remote config updates and reacts only when one of three keys appears among the
 * updated keys. For each such key it calls activate() on the config and attaches a completion
 * listener to the activation task. Each listener is built from the config and the Firestore
 * manager held in the fields. The three keys are checked independently, so an update naming all
 * three starts three activations with three different listener types. onError passes the error to
 * c_2.h and does nothing else.
 */
package app.config;

import a.c_2;

import androidx.media3.exoplayer.analytics.t_2;
import androidx.media3.exoplayer.analytics.u_2;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.g_2;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.caltabex.iap_credits_module.firestore.FirestoreManager;

public final class RemoteConfigListener implements ConfigUpdateListener {

    public final FirebaseRemoteConfig remoteConfig;
    public final FirestoreManager firestoreManager;

    public RemoteConfigListener(FirebaseRemoteConfig remoteConfig, FirestoreManager firestoreManager) {

        this.remoteConfig = remoteConfig;
        this.firestoreManager = firestoreManager;

    }

    @Override
    public void onError(FirebaseRemoteConfigException error) {
        c_2.h(error, "error");

    }

    @Override
    public void onUpdate(ConfigUpdate configUpdate) {
        c_2.h(configUpdate, "configUpdate");

        // Each check is separate, not an else-if chain, so one update naming two of these keys
        // calls activate() twice and attaches two listeners.
        if (configUpdate.getUpdatedKeys().contains("show_yearly_at_second")) {

            Task task = remoteConfig.activate();
            FirebaseRemoteConfig x_rc = remoteConfig;
            FirestoreManager x_firestoreManager = firestoreManager;
            // The config and manager are copied into locals before being handed to the listener.
            // The listener runs only after activation completes, so it sees the newly activated
            // values.
            task.addOnCompleteListener(new t_2(x_rc, x_firestoreManager, 1));
        }

        if (configUpdate.getUpdatedKeys().contains("free_credit_override")) {

            Task task = remoteConfig.activate();
            FirebaseRemoteConfig x_rc = remoteConfig;
            FirestoreManager x_firestoreManager = firestoreManager;
            task.addOnCompleteListener(new g_2(x_rc, x_firestoreManager, 1));
        }

        if (configUpdate.getUpdatedKeys().contains("show_paywall_at_onboarding")) {

            Task task = remoteConfig.activate();
            FirebaseRemoteConfig x_rc = remoteConfig;
            FirestoreManager x_firestoreManager = firestoreManager;
            task.addOnCompleteListener(new u_2(x_rc, x_firestoreManager, 2));
        }

    }

}
