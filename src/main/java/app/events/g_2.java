/*
 * Runnable that defers one session state callback. run() hands the stored wrapper and session to
 * static method c of StateCallbackExecutorWrapper when c is 0, and to f for any other value.
 */
package app.events;

import android.hardware.camera2.CameraCaptureSession;

public final class g_2 implements Runnable {
    public final int c;
    public final CameraCaptureSessionCompat.StateCallbackExecutorWrapper d;
    public final CameraCaptureSession f;

    public g_2(CameraCaptureSessionCompat.StateCallbackExecutorWrapper wrapper, CameraCaptureSession session, int i) {
        c = i;
        d = wrapper;
        f = session;
    }

    @Override
    public final void run() {
        switch (c) {
            case 0:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.c(d, f);
                return;
            default:
                CameraCaptureSessionCompat.StateCallbackExecutorWrapper.f(d, f);
                return;
        }
    }
}
