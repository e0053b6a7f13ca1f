/*
 * Collects forty child views plus the root ConstraintLayout into final fields, set once by a
 * constructor that takes all forty-one in a fixed order. Several fields use the app's own view
 * classes, CustomRoundImage, ImageResultView and RotateBar, whose behaviour lies outside this
 * binding. After the root, both the declarations and the constructor list the fields in
 * alphabetical order by name, and a caller must pass the views in that same order.
 */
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
    public final ImageView btnAdjust;

    /**
     * btnAdvance is typed as CustomRoundImage, not as a button class, so click handling goes
     * through the listener API that every View has.
     */
    @NonNull
    public final CustomRoundImage btnAdvance;

    /**
     * Twelve of the fifteen btn fields are FrameLayout, while btnAdjust and btnRatio are ImageView
     * and btnAdvance is CustomRoundImage. Code that treats them all alike must use the common View
     * type.
     */
    @NonNull
    public final FrameLayout btnChangeMode;

    @NonNull
    public final FrameLayout btnClose;

    @NonNull
    public final FrameLayout btnCloseAdjust;

    @NonNull
    public final FrameLayout btnCloseRatio;

    @NonNull
    public final FrameLayout btnCollection;

    @NonNull
    public final FrameLayout btnCompare;

    @NonNull
    public final FrameLayout btnDoneAdjust;

    @NonNull
    public final FrameLayout btnDoneRatio;

    @NonNull
    public final ImageView btnRatio;

    @NonNull
    public final FrameLayout btnReport;

    @NonNull
    public final FrameLayout btnSave;

    @NonNull
    public final FrameLayout btnZoomOriginal;

    @NonNull
    public final FrameLayout btnZoomResult;

    @NonNull
    public final CardView cardResult;

    @NonNull
    public final ImageView imgCheckOrigin;

    @NonNull
    public final ImageView imgCheckResult;

    /**
     * imgOriginal and imgResult share the ImageResultView type, so anything shown in them is set
     * through that class, not through this binding.
     */
    @NonNull
    public final ImageResultView imgOriginal;

    @NonNull
    public final ImageResultView imgResult;

    @NonNull
    public final ImageView imgZoomOrigin;

    @NonNull
    public final ImageView imgZoomResult;

    @NonNull
    public final ConstraintLayout layoutAdjust;

    /**
     * layoutBottom is a TableRow, a LinearLayout subclass that arranges its children horizontally
     * in a single row.
     */
    @NonNull
    public final TableRow layoutBottom;

    @NonNull
    public final ConstraintLayout layoutImageOriginal;

    @NonNull
    public final ConstraintLayout layoutImageResult;

    @NonNull
    public final ConstraintLayout layoutRatio;

    @NonNull
    public final ConstraintLayout layoutResult;

    @NonNull
    public final ConstraintLayout layoutToolbar;

    @NonNull
    public final LinearLayout linearResult;

    /**
     * overlayOriginal, overlayResult and viewDisable are plain View fields, so only base View
     * methods such as setVisibility are available on them without a cast.
     */
    @NonNull
    public final View overlayOriginal;

    @NonNull
    public final View overlayResult;

    /**
     * RotateBar is another app-defined view; the binding only exposes the instance.
     */
    @NonNull
    public final RotateBar rotateBar;

    /**
     * rycAdjust and rycRatio each need an adapter and a layout manager set on them before they lay
     * out any items.
     */
    @NonNull
    public final RecyclerView rycAdjust;

    @NonNull
    public final RecyclerView rycRatio;

    @NonNull
    public final TextView tvContentZoomOriginal;

    @NonNull
    public final TextView tvContentZoomResult;

    @NonNull
    public final TextView tvNameAdjust;

    @NonNull
    public final TextView tvNameMode;

    @NonNull
    public final View viewDisable;

    // ── Constructor ───────────────────────────────────────────────────────────

    public ResultScreenBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView btnAdjust,
            @NonNull CustomRoundImage btnAdvance,
            @NonNull FrameLayout btnChangeMode,
            @NonNull FrameLayout btnClose,
            @NonNull FrameLayout btnCloseAdjust,
            @NonNull FrameLayout btnCloseRatio,
            @NonNull FrameLayout btnCollection,
            @NonNull FrameLayout btnCompare,
            @NonNull FrameLayout btnDoneAdjust,
            @NonNull FrameLayout btnDoneRatio,
            @NonNull ImageView btnRatio,
            @NonNull FrameLayout btnReport,
            @NonNull FrameLayout btnSave,
            @NonNull FrameLayout btnZoomOriginal,
            @NonNull FrameLayout btnZoomResult,
            @NonNull CardView cardResult,
            @NonNull ImageView imgCheckOrigin,
            @NonNull ImageView imgCheckResult,
            @NonNull ImageResultView imgOriginal,
            @NonNull ImageResultView imgResult,
            @NonNull ImageView imgZoomOrigin,
            @NonNull ImageView imgZoomResult,
            @NonNull ConstraintLayout layoutAdjust,
            @NonNull TableRow layoutBottom,
            @NonNull ConstraintLayout layoutImageOriginal,
            @NonNull ConstraintLayout layoutImageResult,
            @NonNull ConstraintLayout layoutRatio,
            @NonNull ConstraintLayout layoutResult,
            @NonNull ConstraintLayout layoutToolbar,
            @NonNull LinearLayout linearResult,
            @NonNull View overlayOriginal,
            @NonNull View overlayResult,
            @NonNull RotateBar rotateBar,
            @NonNull RecyclerView rycAdjust,
            @NonNull RecyclerView rycRatio,
            @NonNull TextView tvContentZoomOriginal,
            @NonNull TextView tvContentZoomResult,
            @NonNull TextView tvNameAdjust,
            @NonNull TextView tvNameMode,
            @NonNull View viewDisable) {
        // With forty-one parameters, seven of them ConstraintLayout (counting the root), twelve
        // FrameLayout, six ImageView and four TextView, a misordered call still compiles. The
        // alphabetical order of the names is the guide to the argument order.
        this.rootLayout = rootLayout;
        this.btnAdjust = btnAdjust;
        this.btnAdvance = btnAdvance;
        this.btnChangeMode = btnChangeMode;
        this.btnClose = btnClose;
        this.btnCloseAdjust = btnCloseAdjust;
        this.btnCloseRatio = btnCloseRatio;
        this.btnCollection = btnCollection;
        this.btnCompare = btnCompare;
        this.btnDoneAdjust = btnDoneAdjust;
        this.btnDoneRatio = btnDoneRatio;
        this.btnRatio = btnRatio;
        this.btnReport = btnReport;
        this.btnSave = btnSave;
        this.btnZoomOriginal = btnZoomOriginal;
        this.btnZoomResult = btnZoomResult;
        this.cardResult = cardResult;
        this.imgCheckOrigin = imgCheckOrigin;
        this.imgCheckResult = imgCheckResult;
        this.imgOriginal = imgOriginal;
        this.imgResult = imgResult;
        this.imgZoomOrigin = imgZoomOrigin;
        this.imgZoomResult = imgZoomResult;
        this.layoutAdjust = layoutAdjust;
        this.layoutBottom = layoutBottom;
        this.layoutImageOriginal = layoutImageOriginal;
        this.layoutImageResult = layoutImageResult;
        this.layoutRatio = layoutRatio;
        this.layoutResult = layoutResult;
        this.layoutToolbar = layoutToolbar;
        this.linearResult = linearResult;
        this.overlayOriginal = overlayOriginal;
        this.overlayResult = overlayResult;
        this.rotateBar = rotateBar;
        this.rycAdjust = rycAdjust;
        this.rycRatio = rycRatio;
        this.tvContentZoomOriginal = tvContentZoomOriginal;
        this.tvContentZoomResult = tvContentZoomResult;
        this.tvNameAdjust = tvNameAdjust;
        this.tvNameMode = tvNameMode;
        this.viewDisable = viewDisable;
    }

    // ── ViewBinding ───────────────────────────────────────────────────────────

    @NonNull
    @Override
    public View getRoot() {
        // Returns rootLayout, the first of the forty-one constructor arguments.
        return rootLayout;
    }
}
