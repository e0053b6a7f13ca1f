/*
 * Binds a ConstraintLayout root holding a FrameLayout, an inner ConstraintLayout container, three
 * RecyclerView lists and a NestedScrollView. The constructor stores the seven references in final
 * fields and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerScrollBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout frame;

  @NonNull public final ConstraintLayout container;

  /**
   * listTop, listMiddle and listBottom are all RecyclerView and are bound purely by argument
   * order, in that sequence in the constructor.
   */
  @NonNull public final RecyclerView listTop;

  @NonNull public final RecyclerView listMiddle;

  @NonNull public final RecyclerView listBottom;

  @NonNull public final NestedScrollView scrollView;

  public RecyclerScrollBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull ConstraintLayout container, @NonNull RecyclerView listTop,
      @NonNull RecyclerView listMiddle, @NonNull RecyclerView listBottom,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.frame = frame;
    this.container = container;
    this.listTop = listTop;
    this.listMiddle = listMiddle;
    this.listBottom = listBottom;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
