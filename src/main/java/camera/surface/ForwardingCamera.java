/*
 * Adapts a CameraImpl to e0_2 by forwarding each call unchanged: a returns state(), c calls
 * applyOptions and e returns timestamp(). It keeps no state of its own.
 */
package camera.surface;

import camera.CameraImpl;

import config.Options;

import x.e0_2;

import z.e2;

public final class ForwardingCamera implements e0_2 {
    public final CameraImpl delegate;

    public ForwardingCamera(CameraImpl camera) {
        this.delegate = camera;
    }

    @Override
    public final e2 a() {
        return this.delegate.state();
    }

    @Override
    public final void c(Options options) {
        this.delegate.applyOptions(options);
    }

    @Override
    public final long e() {
        return this.delegate.timestamp();
    }
}
