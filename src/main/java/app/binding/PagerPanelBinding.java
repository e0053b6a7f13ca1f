/*
 * Groups the views of a panel rooted at a ConstraintLayout: an image, a frame, a button, a text
 * view and a ViewPager2. Callers reach each one through its field instead of searching the tree.
 * All six references are set once in the constructor and never change.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Takes the six views by position, already found by the caller. rootLayout is the one getRoot
     * returns; the other five are kept only for direct access.
     */
    public PagerPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView, @NonNull FrameLayout frameLayout, @NonNull AppCompatButton button, @NonNull TextView textView, @NonNull ViewPager2 viewPager) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.button = button;
        this.textView = textView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
