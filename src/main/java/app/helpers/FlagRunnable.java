/*
 * A Runnable carrying a target and a boolean flag. When run, kind decides which static helper
 * receives them: target is cast to a camera control for 0, a Firestore client for 1, or a Firebase
 * installations instance for any other value. A target of the wrong type for its kind fails with
 * ClassCastException at run time.
 */
package app.helpers;

import androidx.camera.camera2.interop.Camera2CameraControl;

import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.installations.FirebaseInstallations;

public final class FlagRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public FlagRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 :
                Camera2CameraControl.g((Camera2CameraControl) target, enabled);
                return;
            case 1:
                FirestoreClient.s((FirestoreClient) target, enabled);
                return;
            default :
                FirebaseInstallations.d((FirebaseInstallations) target, enabled);
        }
    }
}
