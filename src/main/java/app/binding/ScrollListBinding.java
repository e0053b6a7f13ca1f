/*
 * Holds references to a layout built around a NestedScrollView and three RecyclerViews, together
 * with a frame and two plain views, as final fields assigned once by the constructor. getRoot
 * returns the root ConstraintLayout given first.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ScrollListBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final FrameLayout emptyFrame;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Each of the three RecyclerView fields shows items only after an adapter and a layout manager
     * are set on it.
     */
    @NonNull
    public final RecyclerView firstList;

    @NonNull
    public final RecyclerView secondList;

    @NonNull
    public final RecyclerView thirdList;

    /**
     * NestedScrollView is the AndroidX ScrollView that takes part in nested scrolling with
     * children such as RecyclerView.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * dividerView and shadowView are plain View fields, limited to base View methods without a
     * cast.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final View shadowView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ScrollListBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull FrameLayout emptyFrame,
            @NonNull ConstraintLayout contentLayout,
            @NonNull RecyclerView firstList,
            @NonNull RecyclerView secondList,
            @NonNull RecyclerView thirdList,
            @NonNull NestedScrollView scrollView,
            @NonNull View dividerView,
            @NonNull View shadowView) {
        // No argument is checked. With three RecyclerView parameters in a row, a mixed-up order
        // compiles and binds the lists to the wrong fields.
        this.rootLayout = rootLayout;
        this.emptyFrame = emptyFrame;
        this.contentLayout = contentLayout;
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
        this.scrollView = scrollView;
        this.dividerView = dividerView;
        this.shadowView = shadowView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns the root layout stored from the first argument.
        return rootLayout;
    }
}
