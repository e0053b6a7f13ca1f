package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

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

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
