/*
 * Runnable dispatching on c. With 0, it casts d and f to a CameraDeviceCompat
 * StateCallbackExecutorWrapper and a CameraDevice and calls b. Any other value casts them to an
 * AvailabilityCallbackExecutorWrapper and a String and calls c.
 */
package app.events;

import android.hardware.camera2.CameraDevice;

public final class k_2 implements Runnable {
    public final int c;
    public final Object d;
    public final Object f;

    public k_2(Object o, Object o1, int i) {
        c = i;
        d = o;
        f = o1;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0:
                CameraDeviceCompat.StateCallbackExecutorWrapper.b((CameraDeviceCompat.StateCallbackExecutorWrapper) d,
                        (CameraDevice) f);
                return;
            default:
                CameraManagerCompat.AvailabilityCallbackExecutorWrapper.c((CameraManagerCompat.AvailabilityCallbackExecutorWrapper) d,
                        (String) f);
                return;
        }
    }
}
