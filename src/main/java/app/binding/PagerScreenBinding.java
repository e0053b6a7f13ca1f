/*
 * Keeps final references to a layout holding two ViewPager2 widgets, along with image views and
 * frame panels, all supplied to the constructor in one step. Nothing here inflates the layout or
 * looks up views, so the caller must match each view to its parameter. getRoot returns the first
 * argument.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerScreenBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final FrameLayout leftPanel;

    @NonNull
    public final ImageView badgeView;

    @NonNull
    public final FrameLayout rightPanel;

    @NonNull
    public final FrameLayout footerPanel;

    /**
     * Both pagers are ViewPager2, which manages its pages through a RecyclerView adapter set with
     * setAdapter. The binding leaves that setup to its user.
     */
    @NonNull
    public final ViewPager2 topPager;

    @NonNull
    public final ViewPager2 bottomPager;

    // ── Constructor ───────────────────────────────────────────────────────────

    public PagerScreenBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView thumbnailView,
            @NonNull ImageView iconView,
            @NonNull FrameLayout leftPanel,
            @NonNull ImageView badgeView,
            @NonNull FrameLayout rightPanel,
            @NonNull FrameLayout footerPanel,
            @NonNull ViewPager2 topPager,
            @NonNull ViewPager2 bottomPager) {
        // The list holds three ImageView and three FrameLayout parameters, so swapping two
        // same-typed arguments compiles without warning and silently assigns views to the wrong
        // names.
        this.rootLayout = rootLayout;
        this.thumbnailView = thumbnailView;
        this.iconView = iconView;
        this.leftPanel = leftPanel;
        this.badgeView = badgeView;
        this.rightPanel = rightPanel;
        this.footerPanel = footerPanel;
        this.topPager = topPager;
        this.bottomPager = bottomPager;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns the root stored first, the same object the caller passed in.
        return rootLayout;
    }
}
