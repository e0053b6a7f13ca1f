/*
 * Signs the user in with the email and password typed into two fields when a dialog button is
 * pressed. The click reads both fields as text and asks the host subscription fragment's auth
 * object to sign in. The outcome goes to a SignInTaskListener built with type code 1. That
 * listener is registered against the activity, so the Tasks API drops it when the activity stops.
 */
package listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.exoplayer.analytics.SignInTaskListener;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;

import runtime.NullChecks;

// Email sign-in
public final class EmailSignInClickListener implements DialogInterface.OnClickListener {
    public final EditText emailInput;
    public final EditText passwordInput;
    public final SubscriptionFragment fragment;

    public EmailSignInClickListener(EditText emailInput, EditText passwordInput, SubscriptionFragment fragment) {
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText inputEmail = this.emailInput;
        EditText inputPass = this.passwordInput;
        SubscriptionFragment hostFragment = this.fragment;
        int default_index = SubscriptionFragment.DEFAULT_INDEX;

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
        // The activity is both the listener's lifecycle scope and its constructor argument,
        // alongside the fragment.
        task.addOnCompleteListener(activity, new SignInTaskListener(activity, hostFragment, 1));
    }
}
