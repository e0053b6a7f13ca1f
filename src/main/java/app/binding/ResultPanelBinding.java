/*
 * Bundles forty views of a result screen rooted at a ConstraintLayout. They are eleven
 * FrameLayouts, six ImageViews, two RecyclerViews, four TextViews, three plain View dividers and
 * two ImageResultView instances. There is one each of CustomRoundImage, RotateBar, CardView,
 * TableRow and LinearLayout, plus six ConstraintLayouts besides the root. Every field is final and
 * assigned only in the constructor, so the object is a fixed snapshot of one view tree; new views
 * need a new binding.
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

public final class ResultPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final CustomRoundImage roundImage;

    /**
     * The FrameLayouts are told apart only by their numeric suffix. Code that reaches them must
     * use the exact name, since all eleven share a type and nothing stops one being used in place
     * of another.
     */
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final FrameLayout frameLayout2;

    @NonNull
    public final FrameLayout frameLayout3;

    @NonNull
    public final FrameLayout frameLayout4;

    @NonNull
    public final FrameLayout frameLayout5;

    @NonNull
    public final FrameLayout frameLayout6;

    @NonNull
    public final FrameLayout frameLayout7;

    @NonNull
    public final FrameLayout frameLayout8;

    /**
     * Parameter order is not grouped by type. imageView2 sits between frameLayout8 and
     * frameLayout9, so frameLayout9 is the thirteenth constructor argument, not the twelfth.
     */
    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final FrameLayout frameLayout9;

    @NonNull
    public final FrameLayout frameLayout10;

    @NonNull
    public final FrameLayout frameLayout11;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    /**
     * resultView and resultView2 share the ImageResultView type; the constructor stores them in
     * the order passed, resultView first.
     */
    @NonNull
    public final ImageResultView resultView;

    @NonNull
    public final ImageResultView resultView2;

    @NonNull
    public final ImageView imageView5;

    @NonNull
    public final ImageView imageView6;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final TableRow tableRow;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final ConstraintLayout constraintLayout3;

    @NonNull
    public final ConstraintLayout constraintLayout4;

    @NonNull
    public final ConstraintLayout constraintLayout5;

    @NonNull
    public final ConstraintLayout constraintLayout6;

    @NonNull
    public final LinearLayout linearLayout;

    /**
     * divider, divider2 and divider3 are typed as plain View, so only View methods such as
     * setVisibility are available on them without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final View divider2;

    @NonNull
    public final RotateBar rotateBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView recyclerView2;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textView4;

    /**
     * divider3 is declared last, after the four TextViews and apart from the other two dividers;
     * its constructor argument is likewise the last one.
     */
    @NonNull
    public final View divider3;

    /**
     * Forty positional arguments go one-to-one into the fields of the same name. With eleven
     * FrameLayouts, six ImageViews and seven ConstraintLayouts among them, a shifted argument
     * still compiles and leaves fields bound to the wrong views. For example, if frameLayout10 and
     * frameLayout11 are passed in swapped order, code that hides frameLayout10 hides the other
     * view.
     */
    public ResultPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView, @NonNull CustomRoundImage roundImage, @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2, @NonNull FrameLayout frameLayout3, @NonNull FrameLayout frameLayout4, @NonNull FrameLayout frameLayout5, @NonNull FrameLayout frameLayout6, @NonNull FrameLayout frameLayout7, @NonNull FrameLayout frameLayout8, @NonNull ImageView imageView2, @NonNull FrameLayout frameLayout9, @NonNull FrameLayout frameLayout10, @NonNull FrameLayout frameLayout11, @NonNull CardView cardView, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageResultView resultView, @NonNull ImageResultView resultView2, @NonNull ImageView imageView5, @NonNull ImageView imageView6, @NonNull ConstraintLayout constraintLayout, @NonNull TableRow tableRow, @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3, @NonNull ConstraintLayout constraintLayout4, @NonNull ConstraintLayout constraintLayout5, @NonNull ConstraintLayout constraintLayout6, @NonNull LinearLayout linearLayout, @NonNull View divider, @NonNull View divider2, @NonNull RotateBar rotateBar, @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerView2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull View divider3) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.roundImage = roundImage;
        this.frameLayout = frameLayout;
        this.frameLayout2 = frameLayout2;
        this.frameLayout3 = frameLayout3;
        this.frameLayout4 = frameLayout4;
        this.frameLayout5 = frameLayout5;
        this.frameLayout6 = frameLayout6;
        this.frameLayout7 = frameLayout7;
        this.frameLayout8 = frameLayout8;
        this.imageView2 = imageView2;
        this.frameLayout9 = frameLayout9;
        this.frameLayout10 = frameLayout10;
        this.frameLayout11 = frameLayout11;
        this.cardView = cardView;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.resultView = resultView;
        this.resultView2 = resultView2;
        this.imageView5 = imageView5;
        this.imageView6 = imageView6;
        this.constraintLayout = constraintLayout;
        this.tableRow = tableRow;
        this.constraintLayout2 = constraintLayout2;
        this.constraintLayout3 = constraintLayout3;
        this.constraintLayout4 = constraintLayout4;
        this.constraintLayout5 = constraintLayout5;
        this.constraintLayout6 = constraintLayout6;
        this.linearLayout = linearLayout;
        this.divider = divider;
        this.divider2 = divider2;
        this.rotateBar = rotateBar;
        this.recyclerView = recyclerView;
        this.recyclerView2 = recyclerView2;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.divider3 = divider3;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Only the first argument is returned here; constraintLayout through constraintLayout6 are
        // reachable only through their own fields.
        return rootLayout;
    }

}
