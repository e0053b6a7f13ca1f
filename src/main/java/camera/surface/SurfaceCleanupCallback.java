/*
 * One callback type whose accept behaviour is chosen by kind. source and target are fixed at
 * construction, and the argument to accept is ignored. Kind 0 releases a Surface and then its
 * SurfaceTexture. Kind 1 works on a SurfaceProcessor and every other kind on a
 * SecondarySurfaceProcessor. Both close the Output, drop its entry from outputSurfaces and, if a
 * surface was registered, check the renderer and release that surface.
 */
package camera.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import processing.Output;
import processing.Renderer;
import processing.SurfaceProcessor;

import secondary.SecondarySurfaceProcessor;

import t1.a_2;

import util.Checks;

public final class SurfaceCleanupCallback implements a_2 {
    /**
     * Any value other than 0 or 1, for example 2 or -1, takes the SecondarySurfaceProcessor path.
     */
    public final int kind;
    public final Object source;
    public final Object target;

    // Kind 0 releases a surface and its texture; the other kinds close an output
    // and release the surface that was registered for it
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Surface surface = (Surface) this.source;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.target;
                surface.release();
                surfaceTexture.release();
                return;
            case 1:
                SurfaceProcessor processor = (SurfaceProcessor) this.source;
                Output output = (Output) this.target;
                // The output is closed before the map lookup, so it is closed even when no surface
                // was registered for it.
                output.close();
                // remove both fetches and deletes the entry, so a second accept for the same
                // output finds null and releases nothing.
                Surface surface2 = (Surface) processor.outputSurfaces.remove(output);
                if (surface2 != null) {
                    Renderer renderer = processor.renderer;
                    // The ready-flag and owner checks run only when a surface was found, just
                    // before it is released.
                    Checks.checkFlag(renderer.ready, true);
                    Checks.checkOwner(renderer.owner);
                    renderer.releaseSurface(surface2, true);
                    return;
                }
                return;
            default:
                SecondarySurfaceProcessor secondaryProcessor = (SecondarySurfaceProcessor) this.source;
                Output output2 = (Output) this.target;
                output2.close();
                // Same steps as kind 1, using the secondary processor's own map and renderer.
                Surface surface3 = (Surface) secondaryProcessor.outputSurfaces.remove(output2);
                if (surface3 != null) {
                    Renderer renderer2 = secondaryProcessor.renderer;
                    Checks.checkFlag(renderer2.ready, true);
                    Checks.checkOwner(renderer2.owner);
                    renderer2.releaseSurface(surface3, true);
                    return;
                }
                return;
        }
    }

    /**
     * The casts in accept depend on this pairing. Kind 0 needs a Surface and a SurfaceTexture;
     * other kinds need a processor and an Output. A mismatch throws ClassCastException only when
     * accept runs.
     */
    public SurfaceCleanupCallback(int kind, Object source, Object target) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }
}
