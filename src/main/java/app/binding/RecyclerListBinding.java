/*
 * Holds the views of a ConstraintLayout-rooted layout with three LinearLayout panels, a button, a
 * title TextView, three icons, two inner ConstraintLayouts, a FrameLayout and two RecyclerView
 * lists. The constructor takes fourteen arguments and copies each into the matching final field
 * without checks; getRoot returns the root. Nothing here fills the lists, and the class only
 * carries references for code that does.
 */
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

public final class RecyclerListBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final LinearLayout headerPanel;

  @NonNull public final AppCompatButton actionButton;

  @NonNull public final LinearLayout listPanel;

  @NonNull public final TextView titleText;

  @NonNull public final LinearLayout footerPanel;

  @NonNull public final ImageView iconA;

  @NonNull public final ImageView iconB;

  @NonNull public final ImageView iconC;

  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final FrameLayout overlayFrame;

  /**
   * emptyLayout and contentLayout are ConstraintLayout like rootView, so the root must stay the
   * first argument.
   */
  @NonNull public final ConstraintLayout emptyLayout;

  @NonNull public final RecyclerView primaryList;

  @NonNull public final RecyclerView secondaryList;

  /**
   * Several parameters share a type (iconA to iconC, the two lists, the three LinearLayouts), so a
   * swap compiles without error and quietly binds the wrong view.
   */
  public RecyclerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout headerPanel, @NonNull AppCompatButton actionButton,
      @NonNull LinearLayout listPanel, @NonNull TextView titleText,
      @NonNull LinearLayout footerPanel, @NonNull ImageView iconA, @NonNull ImageView iconB,
      @NonNull ImageView iconC, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout overlayFrame, @NonNull ConstraintLayout emptyLayout,
      @NonNull RecyclerView primaryList, @NonNull RecyclerView secondaryList) {
    this.rootView = rootView;
    this.headerPanel = headerPanel;
    this.actionButton = actionButton;
    this.listPanel = listPanel;
    this.titleText = titleText;
    this.footerPanel = footerPanel;
    this.iconA = iconA;
    this.iconB = iconB;
    this.iconC = iconC;
    this.contentLayout = contentLayout;
    this.overlayFrame = overlayFrame;
    this.emptyLayout = emptyLayout;
    this.primaryList = primaryList;
    this.secondaryList = secondaryList;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
