/*
 * Positive-button handler for the two email sign-in dialogs. It reads the email and password
 * fields, and only when both are non-empty and the fragment still has an activity does it start an
 * email/password sign-in on that fragment's auth object. The completion listener is bound to the
 * activity. caseIndex decides which fragment type the stored Fragment is cast to.
 * SubscriptionFragmentAction creates it with 0 and SubscriptionOnBoardAction with 1.
 */
package app.subscription;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

public final class EmailSignInClickListener implements DialogInterface.OnClickListener {
    // 0 signs in from SubscriptionFragment, any other value from SubscriptionOnBoardFragment.
    public final int caseIndex;
    public final EditText emailField;
    public final EditText passwordField;
    public final Fragment fragment;

    /**
     * Argument order is email field, password field, fragment, case, which is how both action
     * classes call it.
     */
    public EmailSignInClickListener(EditText editText, EditText editText2, Fragment fragment, int i) {
        this.caseIndex = i;
        this.emailField = editText;
        this.passwordField = editText2;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.caseIndex;
        EditText editText = this.passwordField;
        EditText editText2 = this.emailField;
        Fragment fragment = this.fragment;
        switch (i2) {
            case 0:
                // caseIndex must match the fragment's real type, or this cast throws
                // ClassCastException.
                SubscriptionFragment subscriptionFragment = (SubscriptionFragment) fragment;
                String obj = editText2.getText().toString();
                String obj2 = editText.getText().toString();
                // If either field is empty the click does nothing: no sign-in call and no message
                // from this code.
                if (obj.length() != 0 && obj2.length() != 0) {
                    FragmentActivity activity = subscriptionFragment.getActivity();
                    // A detached fragment has no activity, so sign-in is skipped rather than bound
                    // to nothing.
                    if (activity != null) {
                        // Passing the activity ties the completion listener to that activity's
                        // lifecycle; 24 marks this branch in the listener object.
                        subscriptionFragment.auth.signInWithEmailAndPassword(obj, obj2).addOnCompleteListener(activity, new androidx.camera.camera2.interop.e(24, activity, subscriptionFragment));
                        break;
                    }
                }
                break;
            default:
                SubscriptionOnBoardFragment subscriptionOnBoardFragment = (SubscriptionOnBoardFragment) fragment;
                String obj3 = editText2.getText().toString();
                String obj4 = editText.getText().toString();
                if (obj3.length() != 0 && obj4.length() != 0) {
                    FragmentActivity activity2 = subscriptionOnBoardFragment.getActivity();
                    if (activity2 != null) {
                        // Same flow as case 0, for the onboarding fragment, with 25 in place of
                        // 24.
                        subscriptionOnBoardFragment.auth.signInWithEmailAndPassword(obj3, obj4).addOnCompleteListener(activity2, new androidx.camera.camera2.interop.e(25, activity2, subscriptionOnBoardFragment));
                        break;
                    }
                }
                break;
        }
    }
}
