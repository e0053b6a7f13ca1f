package listeners;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.caltabex.welnodor.R;
import com.caltabex.welnodor.ui.main.MainActivity;

import app.premium.PremiumFragment;

/**
 * Completion of the paywalls' email sign-in (AuthDialogClickListener). Kind 6 answers for
 * PremiumFragment, kind 7 for PremiumFragment2. A signed-in account counts as signed in on the
 * activity, as MainActivity finds it at start, and the paywall closes; a refused sign-in leaves
 * the paywall open and says so.
 */
public final class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final int kind;
    public final Activity activity;
    public final Fragment fragment;

    public SignInCompleteListener(int kind, Activity activity, Fragment fragment) {
        this.kind = kind;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            Toast.makeText(activity, activity.getString(R.string.msg_sign_in_failed), Toast.LENGTH_LONG).show();
            return;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSignedIn(true);
        }
        // Kind 7 (PremiumFragment2's sign-in) only marks the activity.
        if (kind == 6) {
            ((PremiumFragment) fragment).dismissSheet();
        }
    }
}
