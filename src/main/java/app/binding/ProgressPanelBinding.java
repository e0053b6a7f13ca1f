/*
 * Collects fifteen views of a progress panel under one ConstraintLayout root so callers can reach
 * each one by field. The views include four Guideline objects, a CardView, several frames and a
 * CustomProgressView. The constructor is the only place the references are set. Every field is
 * final, so a rebuilt view tree needs a new object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomProgressView;

public final class ProgressPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final CardView cardView;

    /**
     * Guidelines are ConstraintLayout helpers that position other views but draw nothing; holding
     * them here lets code change their begin, end or percent position at run time.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final FrameLayout frameLayout2;

    /**
     * A separate field from rootLayout; only rootLayout is returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final FrameLayout frameLayout3;

    @NonNull
    public final CustomProgressView progressView;

    /**
     * Arguments are stored in the order given. Several share a type: four Guidelines, three
     * FrameLayouts, two ImageViews and two ConstraintLayouts. Swapping two of them still compiles
     * but leaves fields pointing at the wrong views.
     */
    public ProgressPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull AppCompatButton button, @NonNull CardView cardView, @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull FrameLayout frameLayout, @NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout2, @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameLayout3, @NonNull CustomProgressView progressView) {
        this.rootLayout = rootLayout;
        this.button = button;
        this.cardView = cardView;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.frameLayout = frameLayout;
        this.linearLayout = linearLayout;
        this.frameLayout2 = frameLayout2;
        this.constraintLayout = constraintLayout;
        this.frameLayout3 = frameLayout3;
        this.progressView = progressView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the first constructor argument, the outermost view of this panel.
        return rootLayout;
    }

}
