/*
 * A stateless dialog button listener that cancels whichever dialog it is attached to. The single
 * shared instance is created when the class loads, and one object can serve any number of dialogs.
 */
package listeners;

import android.content.DialogInterface;

import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener instance;

    static {
        instance = new CancelClickListener();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int default_index = SubscriptionFragment.DEFAULT_INDEX;
        dialogInterface.cancel();
    }
}
