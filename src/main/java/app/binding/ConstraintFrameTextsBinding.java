/*
 * Holds the views of a ConstraintLayout-rooted layout with a FrameLayout container and three
 * TextViews for title, subtitle and footer. Each reference is assigned once in the constructor and
 * never changes, so code that keeps the binding always sees the same view objects; getRoot returns
 * the root layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintFrameTextsBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout container;

  @NonNull public final TextView title;

  @NonNull public final TextView subtitle;

  @NonNull public final TextView footer;

  public ConstraintFrameTextsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull TextView footer) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
    this.footer = footer;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
