/*
 * Holds fixed references to the views of a layout with a ConstraintLayout root: two FrameLayout
 * containers, a button and two RecyclerView lists. The constructor only stores the views it is
 * given, and getRoot hands back the root so the binding can serve wherever a ViewBinding is
 * expected.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ButtonRecyclerBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout frameTop;

  @NonNull public final FrameLayout frameBottom;

  @NonNull public final AppCompatButton actionButton;

  @NonNull public final RecyclerView listA;

  @NonNull public final RecyclerView listB;

  public ButtonRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameTop, @NonNull FrameLayout frameBottom,
      @NonNull AppCompatButton actionButton, @NonNull RecyclerView listA,
      @NonNull RecyclerView listB) {
    this.rootView = rootView;
    this.frameTop = frameTop;
    this.frameBottom = frameBottom;
    this.actionButton = actionButton;
    this.listA = listA;
    this.listB = listB;
  }

  /**
   * The root comes back unchanged, only widened from ConstraintLayout to View.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
