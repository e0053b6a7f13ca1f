/*
 * Bundles the views of a layout that includes a CameraX PreviewView into one object whose final
 * fields the constructor sets once and which never change afterwards. getRoot returns the root
 * ConstraintLayout passed first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CameraPreviewBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final ImageView imageView;

    /**
     * PreviewView is the CameraX widget that shows a camera stream once a Preview use case's
     * surface provider is connected to it. The binding only holds the reference.
     */
    @NonNull
    public final PreviewView previewView;

    /**
     * overlayView and hintView are typed as plain View, so only base View methods are reachable on
     * them without a cast.
     */
    @NonNull
    public final View overlayView;

    @NonNull
    public final View hintView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public CameraPreviewBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout controlsLayout,
            @NonNull ImageView imageView,
            @NonNull PreviewView previewView,
            @NonNull View overlayView,
            @NonNull View hintView) {
        // The constructor checks nothing, so the caller must pass the views in parameter order.
        // Swapping the two same-typed View arguments, or two of the ConstraintLayouts, compiles
        // and binds them silently to the wrong fields.
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.controlsLayout = controlsLayout;
        this.imageView = imageView;
        this.previewView = previewView;
        this.overlayView = overlayView;
        this.hintView = hintView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
