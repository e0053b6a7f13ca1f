package listeners;

import android.view.View;

/**
 * Click listeners shared by the sheets. DISMISS takes the taps that land on a sheet's own
 * background, so they do not fall through to the screen below; the sheets close by their buttons.
 */
public final class DismissListeners {
    public static final View.OnClickListener DISMISS = view -> { };

    private DismissListeners() {
    }
}
