/*
 * A resolver for CallbackToFutureAdapter. Once the adapter supplies a completer, the resolver
 * hands it, along with the stored camera control, to one of two static helpers. Kind 0 picks one
 * helper and any other value the other, and the helper's return value is returned to the adapter
 * as its tag.
 */
package app.helpers;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CameraControlResolver implements CallbackToFutureAdapter.Resolver {
    public final Camera2CameraControl control;
    public final int kind;

    public CameraControlResolver(Camera2CameraControl camera2CameraControl, int kind) {
        this.kind = kind;
        this.control = camera2CameraControl;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0:
                return Camera2CameraControl.e(this.control, completer);
            default:
                return Camera2CameraControl.f(this.control, completer);
        }
    }
}
