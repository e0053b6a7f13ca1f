/*
 * Inflates or binds fragment_on_boarding_first, collecting its button and media3 PlayerView
 * beneath a ConstraintLayout root. inflate builds the view tree and passes its root to bind, which
 * finds both children by id and throws if either is absent; the constructor can also take views
 * already in hand.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltabex.welnodor.R;

public final class PlayerButtonBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatButton button;

  @NonNull public final PlayerView player;

  public PlayerButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button, @NonNull PlayerView player) {
    this.rootView = rootView;
    this.button = button;
    this.player = player;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /** fragment_on_boarding_first: the try-photo button and the video view. */
  @NonNull
  public static PlayerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching is done by hand below so that the inflated layout's
    // own root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_on_boarding_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerButtonBinding bind(@NonNull View rootView) {
    int id = R.id.btn_try_photo;
    AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
    if (button != null) {
      id = R.id.video_view;
      PlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player != null) {
        return new PlayerButtonBinding((ConstraintLayout) rootView, button, player);
      }
    }
    // id still holds the last id tried, so if the button is found but video_view is not, the
    // message names video_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
