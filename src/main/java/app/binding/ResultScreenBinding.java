package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.caltabex.welnodor.ui.custom.CustomRoundImage;
import com.caltabex.welnodor.ui.custom.ImageResultView;
import com.caltabex.welnodor.ui.custom.RotateBar;

public final class ResultScreenBinding implements ViewBinding {

    // ── Root ──────────────────────────────────────────────────────────────────

    @NonNull
    public final ConstraintLayout rootLayout;

    // ── IDs ───────────────────────────────────────────────────────────────────

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final CustomRoundImage avatarImage;

    @NonNull
    public final FrameLayout topLeftFrame;

    @NonNull
    public final FrameLayout topCenterFrame;

    @NonNull
    public final FrameLayout topRightFrame;

    @NonNull
    public final FrameLayout midLeftFrame;

    @NonNull
    public final FrameLayout midCenterFrame;

    @NonNull
    public final FrameLayout midRightFrame;

    @NonNull
    public final FrameLayout bottomLeftFrame;

    @NonNull
    public final FrameLayout bottomCenterFrame;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final FrameLayout resultFrame;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final FrameLayout loadingFrame;

    @NonNull
    public final FrameLayout errorFrame;

    @NonNull
    public final CardView infoCard;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final ImageResultView beforeResult;

    @NonNull
    public final ImageResultView afterResult;

    @NonNull
    public final ImageView saveImage;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final ConstraintLayout toolbarLayout;

    @NonNull
    public final TableRow optionRow;

    @NonNull
    public final ConstraintLayout optionsLayout;

    @NonNull
    public final ConstraintLayout sliderLayout;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout statusLayout;

    @NonNull
    public final LinearLayout tabBar;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final RotateBar rotateBar;

    @NonNull
    public final RecyclerView filterList;

    @NonNull
    public final RecyclerView effectList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final View shadeView;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ResultScreenBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView previewImage,
            @NonNull CustomRoundImage avatarImage,
            @NonNull FrameLayout topLeftFrame,
            @NonNull FrameLayout topCenterFrame,
            @NonNull FrameLayout topRightFrame,
            @NonNull FrameLayout midLeftFrame,
            @NonNull FrameLayout midCenterFrame,
            @NonNull FrameLayout midRightFrame,
            @NonNull FrameLayout bottomLeftFrame,
            @NonNull FrameLayout bottomCenterFrame,
            @NonNull ImageView closeImage,
            @NonNull FrameLayout resultFrame,
            @NonNull FrameLayout overlayFrame,
            @NonNull FrameLayout loadingFrame,
            @NonNull FrameLayout errorFrame,
            @NonNull CardView infoCard,
            @NonNull ImageView leftImage,
            @NonNull ImageView rightImage,
            @NonNull ImageResultView beforeResult,
            @NonNull ImageResultView afterResult,
            @NonNull ImageView saveImage,
            @NonNull ImageView shareImage,
            @NonNull ConstraintLayout toolbarLayout,
            @NonNull TableRow optionRow,
            @NonNull ConstraintLayout optionsLayout,
            @NonNull ConstraintLayout sliderLayout,
            @NonNull ConstraintLayout actionLayout,
            @NonNull ConstraintLayout footerLayout,
            @NonNull ConstraintLayout statusLayout,
            @NonNull LinearLayout tabBar,
            @NonNull View topDivider,
            @NonNull View bottomDivider,
            @NonNull RotateBar rotateBar,
            @NonNull RecyclerView filterList,
            @NonNull RecyclerView effectList,
            @NonNull TextView titleText,
            @NonNull TextView hintText,
            @NonNull TextView valueText,
            @NonNull TextView labelText,
            @NonNull View shadeView) {
        this.rootLayout = rootLayout;
        this.previewImage = previewImage;
        this.avatarImage = avatarImage;
        this.topLeftFrame = topLeftFrame;
        this.topCenterFrame = topCenterFrame;
        this.topRightFrame = topRightFrame;
        this.midLeftFrame = midLeftFrame;
        this.midCenterFrame = midCenterFrame;
        this.midRightFrame = midRightFrame;
        this.bottomLeftFrame = bottomLeftFrame;
        this.bottomCenterFrame = bottomCenterFrame;
        this.closeImage = closeImage;
        this.resultFrame = resultFrame;
        this.overlayFrame = overlayFrame;
        this.loadingFrame = loadingFrame;
        this.errorFrame = errorFrame;
        this.infoCard = infoCard;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.beforeResult = beforeResult;
        this.afterResult = afterResult;
        this.saveImage = saveImage;
        this.shareImage = shareImage;
        this.toolbarLayout = toolbarLayout;
        this.optionRow = optionRow;
        this.optionsLayout = optionsLayout;
        this.sliderLayout = sliderLayout;
        this.actionLayout = actionLayout;
        this.footerLayout = footerLayout;
        this.statusLayout = statusLayout;
        this.tabBar = tabBar;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.rotateBar = rotateBar;
        this.filterList = filterList;
        this.effectList = effectList;
        this.titleText = titleText;
        this.hintText = hintText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.shadeView = shadeView;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
