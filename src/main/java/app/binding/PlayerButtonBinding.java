package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

public final class PlayerButtonBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatButton button;

  /**
   * The binding only stores the PlayerView reference; it never attaches or releases a player
   * itself.
   */
  @NonNull public final PlayerView player;

  public PlayerButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton button, @NonNull PlayerView player) {
    this.rootView = rootView;
    this.button = button;
    this.player = player;
  }

  /**
   * Returns the root layout typed as View.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
