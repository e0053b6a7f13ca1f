/*
 * Confirm-button handler for the sign-in dialogs that AuthMenuAction and LoginMenuAction build. It
 * reads the email and password fields and, if both are non-empty and the owner's n returns an
 * activity, signs in by email and password on the owner's FirebaseAuth. The completion is reported
 * to a SignInCompleteListener.
 */
package app.premium;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;

import listeners.SignInCompleteListener;

public final class AuthDialogClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final EditText emailField;
    public final EditText passwordField;
    public final Fragment owner;

    public AuthDialogClickListener(EditText editText, EditText editText2, Fragment fragment, int i) {
        this.caseIndex = i;
        this.emailField = editText;
        this.passwordField = editText2;
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index must match the owner's type: 0 casts to PremiumFragment, and anything else
        // is PremiumFragment2. A mismatch throws ClassCastException. The clicked-button
        // argument is ignored.
        switch (this.caseIndex) {
            case 0:
                PremiumFragment premiumFragment = (PremiumFragment) this.owner;
                String obj = this.emailField.getText().toString();
                String obj2 = this.passwordField.getText().toString();
                // An empty email or password ends the click silently, with no request and no
                // message.
                if (obj.length() != 0 && obj2.length() != 0) {
                    FragmentActivity n = premiumFragment.getActivity();
                    if (n != null) {
                        FirebaseAuth auth = premiumFragment.auth;
                        // Registering the completion listener with the activity ties it to that
                        // activity's lifecycle. Index 6 is used here and 7 in the other branch, so
                        // the listener can tell the two fragments apart.
                        auth.signInWithEmailAndPassword(obj, obj2)
                                .addOnCompleteListener(n, new SignInCompleteListener(6, n, premiumFragment));
                        return;
                    }
                    return;
                }
                return;
            default:
                // PremiumFragment2's sheet; its firebaseAuth is the same
                // FirebaseAuth.getInstance().
                Fragment premiumFragment2 = this.owner;
                String obj3 = this.emailField.getText().toString();
                String obj4 = this.passwordField.getText().toString();
                if (obj3.length() != 0 && obj4.length() != 0) {
                    FragmentActivity n2 = premiumFragment2.getActivity();
                    if (n2 != null) {
                        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                        firebaseAuth.signInWithEmailAndPassword(obj3, obj4)
                                .addOnCompleteListener(n2, new SignInCompleteListener(7, n2, premiumFragment2));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
