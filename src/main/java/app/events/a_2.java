/*
 * Runnable that defers one capture callback. run() passes the stored wrapper, session and request,
 * plus the payload h, to a static method of CaptureCallbackExecutorWrapper chosen by c.
 */
package app.events;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

public final class a_2 implements Runnable {
    /**
     * With 0, h is treated as a CaptureResult and b is called; any other value treats h as a
     * CaptureFailure and calls g. h must therefore match c, or the cast throws ClassCastException
     * in run().
     */
    public final int c;
    public final CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper d;
    public final CameraCaptureSession f;
    public final CaptureRequest g;
    public final Object h;

    public a_2(CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper wrapper, CameraCaptureSession session,
            CaptureRequest request, Object o, int i) {
        c = i;
        d = wrapper;
        f = session;
        g = request;
        h = o;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0:
                CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper.b(d, f, g, (CaptureResult) h);
                return;
            default:
                CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper.g(d, f, g, (CaptureFailure) h);
                return;
        }
    }
}
