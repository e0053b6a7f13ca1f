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

public final class ProcessingBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final Guideline startGuide;

    @NonNull
    public final Guideline topGuide;

    @NonNull
    public final Guideline endGuide;

    @NonNull
    public final Guideline bottomGuide;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final LinearLayout barLayout;

    @NonNull
    public final FrameLayout middleFrame;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final CustomProgressView progressView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ProcessingBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatButton actionButton,
            @NonNull CardView cardView,
            @NonNull Guideline startGuide,
            @NonNull Guideline topGuide,
            @NonNull Guideline endGuide,
            @NonNull Guideline bottomGuide,
            @NonNull ImageView firstImage,
            @NonNull ImageView secondImage,
            @NonNull FrameLayout leftFrame,
            @NonNull LinearLayout barLayout,
            @NonNull FrameLayout middleFrame,
            @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout rightFrame,
            @NonNull CustomProgressView progressView) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.cardView = cardView;
        this.startGuide = startGuide;
        this.topGuide = topGuide;
        this.endGuide = endGuide;
        this.bottomGuide = bottomGuide;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.leftFrame = leftFrame;
        this.barLayout = barLayout;
        this.middleFrame = middleFrame;
        this.contentLayout = contentLayout;
        this.rightFrame = rightFrame;
        this.progressView = progressView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
