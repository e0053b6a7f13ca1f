/*
 * Binds the fragment_gallery layout to typed fields. inflate builds the view tree, then bind looks
 * up thirteen child views by resource ID and passes them, together with the root, to the
 * constructor. The lookup is all-or-nothing: a single missing ID throws before any binding object
 * exists. Array position is the only link between an ID and a field, so the ids list in bind and
 * the constructor's parameter list must stay in the same order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

public final class ListScreenBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final LinearLayout headerRow;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final LinearLayout footerRow;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final RecyclerView primaryList;

    @NonNull
    public final RecyclerView secondaryList;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ListScreenBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull LinearLayout headerRow,
            @NonNull AppCompatButton actionButton,
            @NonNull LinearLayout footerRow,
            @NonNull TextView statusText,
            @NonNull LinearLayout bottomBar,
            @NonNull ImageView firstImage,
            @NonNull ImageView secondImage,
            @NonNull ImageView thirdImage,
            @NonNull ConstraintLayout infoLayout,
            @NonNull FrameLayout overlayFrame,
            @NonNull ConstraintLayout detailLayout,
            @NonNull RecyclerView primaryList,
            @NonNull RecyclerView secondaryList) {
        this.rootLayout = rootLayout;
        this.headerRow = headerRow;
        this.actionButton = actionButton;
        this.footerRow = footerRow;
        this.statusText = statusText;
        this.bottomBar = bottomBar;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.infoLayout = infoLayout;
        this.overlayFrame = overlayFrame;
        this.detailLayout = detailLayout;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    // ── Inflate / bind (R.layout.fragment_gallery) ───────────────────────────

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the inflated root itself rather than the parent,
        // which is what bind needs. When parent is not null, it still supplies the layout
        // parameters.
        View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // inflate and bind share one lookup path, so a layout missing an ID fails here exactly as
        // it would for a direct caller of bind.
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View root) {
        // Position decides which field receives each view. ids[0] goes to the second constructor
        // argument (headerRow), and ids[12] goes to the last one (secondaryList). Reordering this
        // list without reordering the constructor call wires views to the wrong fields or fails a
        // cast.
        int[] ids = {R.id.btn_share, R.id.btn_create_your_first, R.id.btn_delete, R.id.btn_selected,
                R.id.btn_add_to_list, R.id.ic_add_collection, R.id.ic_share, R.id.ic_delete,
                R.id.layout_blank, R.id.layout_control, R.id.layout_gallery, R.id.ryc_gallery, R.id.ryc_collection};
        // views has one slot per ID, thirteen here, indexed the same way as ids.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches only the descendants of root, not root itself, and
            // returns null when no view carries the ID.
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // The message gives the full resource name of the missing ID, which reads clearly
                // in a crash log where the raw integer would not.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast must match the runtime class of its view, and root itself must be a
        // ConstraintLayout. Any other type throws ClassCastException here.
        return new ListScreenBinding((ConstraintLayout) root, (LinearLayout) views[0], (AppCompatButton) views[1],
                (LinearLayout) views[2], (TextView) views[3], (LinearLayout) views[4], (ImageView) views[5],
                (ImageView) views[6], (ImageView) views[7], (ConstraintLayout) views[8], (FrameLayout) views[9],
                (ConstraintLayout) views[10], (RecyclerView) views[11], (RecyclerView) views[12]);
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns the inflated root, which inflate has already added to parent when that was
        // requested.
        return rootLayout;
    }
}
