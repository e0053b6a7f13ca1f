/*
 * Signs the user in from the onboarding subscription screen with the email and password typed into
 * two fields when a dialog button is pressed. The click reads both fields as text and asks the
 * fragment's auth object to sign in. The outcome goes to an OnBoardTaskListener built with type
 * code 2. That listener is registered against the activity, so the Tasks API drops it when the
 * activity stops.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.analytics.OnBoardTaskListener;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

import runtime.NullChecks;

// Email sign-in
public final class OnBoardEmailSignInClickListener implements DialogInterface.OnClickListener {
    public final EditText emailInput;
    public final EditText passwordInput;
    public final SubscriptionOnBoardFragment fragment;

    public OnBoardEmailSignInClickListener(EditText emailInput, EditText passwordInput, SubscriptionOnBoardFragment fragment) {
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText inputEmail = this.emailInput;
        EditText inputPass = this.passwordInput;
        SubscriptionOnBoardFragment hostFragment = this.fragment;
        int initial_state = SubscriptionOnBoardFragment.INITIAL_STATE;

        NullChecks.checkParameterNotNull(inputEmail, "$inputEmail");
        NullChecks.checkParameterNotNull(inputPass, "$inputPass");
        NullChecks.checkParameterNotNull(hostFragment, "this$0");

        // Both values are sent exactly as typed, with no trimming or empty check here.
        String email = inputEmail.getText().toString();
        String password = inputPass.getText().toString();

        FragmentActivity activity = hostFragment.getActivity();
        // If the fragment is no longer attached to an activity, it returns early and no sign-in
        // request is made.
        if (activity == null) return;

        Task<AuthResult> task = hostFragment.auth.signInWithEmailAndPassword(email, password);
        task.addOnCompleteListener(activity, new OnBoardTaskListener(activity, hostFragment, 2));
    }
}
