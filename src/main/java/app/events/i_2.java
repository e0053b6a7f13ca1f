/*
 * Runnable whose two untyped payloads are cast in run() according to c. With 0 or 1, d is treated
 * as a session StateCallbackExecutorWrapper and f as a CameraCaptureSession, calling d or g
 * respectively. Any other value treats them as a device StateCallbackExecutorWrapper and a
 * CameraDevice.
 */
package app.events;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

public final class i_2 implements Runnable {
    public final int c;
    /**
     * Both payloads are typed only as Object. A mismatch with c therefore surfaces as a
     * ClassCastException in run(), not at construction.
     */
    public final Object d;
    public final Object f;

    public i_2(Object o, Object o1, int i) {
        c = i;
        d = o;
        f = o1;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.d((CameraCaptureSessionCompat.StateCallbackExecutorWrapper) d,
                        (CameraCaptureSession) f);
                return;
            case 1:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.g((CameraCaptureSessionCompat.StateCallbackExecutorWrapper) d,
                        (CameraCaptureSession) f);
                return;
            default:
                CameraDeviceCompat.StateCallbackExecutorWrapper.a((CameraDeviceCompat.StateCallbackExecutorWrapper) d,
                        (CameraDevice) f);
                return;
        }
    }
}
