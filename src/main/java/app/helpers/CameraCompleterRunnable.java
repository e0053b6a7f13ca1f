/*
 * A Runnable that, when run, passes a stored camera control and future completer to one of two
 * static camera-control helpers. Kind 0 selects one helper and every other value selects the
 * other; the object holds no state beyond its three final fields.
 */
package app.helpers;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CameraCompleterRunnable implements Runnable {
    public final Camera2CameraControl control;
    public final CallbackToFutureAdapter.Completer completer;
    public final int kind;

    public CameraCompleterRunnable(Camera2CameraControl camera2CameraControl, CallbackToFutureAdapter.Completer completer, int kind) {
        this.kind = kind;
        this.control = camera2CameraControl;
        this.completer = completer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Camera2CameraControl.c(this.control, this.completer);
                return;
            default:
                Camera2CameraControl.a(this.control, this.completer);
                return;
        }
    }
}
