/*
 * Zero-argument action whose caseIndex picks one of four things to do on a SubscriptionFragment: 0
 * builds and shows an email sign-in dialog, 1 dismisses the fragment, 2 shows the terms of service
 * and any other value shows the privacy policy, both through showVideoDialog. The dialog hands its
 * two fields and the fragment to EmailSignInClickListener with case 0, so a positive click signs
 * in against this fragment. Every path returns n4.e.a.
 */
package app.subscription;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.onboarding.DialogDismissListener;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionFragment;

public final class SubscriptionFragmentAction implements b5.a {
    // Selects which action invoke() performs.
    public final int caseIndex;
    public final SubscriptionFragment fragment;

    public SubscriptionFragmentAction(SubscriptionFragment subscriptionFragment, int i) {
        this.caseIndex = i;
        this.fragment = subscriptionFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        // i2 stays 0 and becomes EmailSignInClickListener's case, which selects its
        // SubscriptionFragment branch.
        int i2 = 0;
        SubscriptionFragment subscriptionFragment = this.fragment;
        switch (i) {
            case 0:
                Context context = subscriptionFragment.getContext();
                // With no context, as when the fragment is not attached, no dialog is built and
                // invoke simply returns.
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.txt_sign_in));
                    LinearLayout linearLayout = new LinearLayout(context);
                    // 1 is LinearLayout.VERTICAL, so the email label, email field, password label
                    // and password field stack top to bottom.
                    linearLayout.setOrientation(1);
                    // Converts 16dp to pixels, cut down to an int: at density 2.0 this is 32px, at
                    // 1.5 it is 24px. The value is reused for padding and for the password label's
                    // top margin.
                    int applyDimension = (int) (16 * context.getResources().getDisplayMetrics().density);
                    linearLayout.setPadding(applyDimension, applyDimension, applyDimension, applyDimension);
                    TextView textView = new TextView(context);
                    textView.setText(context.getString(R.string.txt_email));
                    linearLayout.addView(textView);
                    EditText editText = new EditText(context);
                    editText.setHint(context.getString(R.string.txt_email));
                    // 32 is the email-address variation of the input type.
                    editText.setInputType(32);
                    // -7829368 is 0xFF888888, the value of Color.GRAY.
                    editText.setHintTextColor(-7829368);
                    linearLayout.addView(editText);
                    TextView textView2 = new TextView(context);
                    textView2.setText(context.getString(R.string.txt_password));
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top margin separates the
                    // password group from the email field.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(0, applyDimension, 0, 0);
                    textView2.setLayoutParams(layoutParams);
                    linearLayout.addView(textView2);
                    EditText editText2 = new EditText(context);
                    editText2.setHint(context.getString(R.string.txt_password));
                    // 129 is the text class with the password variation, so input is masked.
                    editText2.setInputType(129);
                    editText2.setHintTextColor(-7829368);
                    linearLayout.addView(editText2);
                    builder.setView(linearLayout);
                    // Back presses and outside taps can't close this dialog; only its two buttons
                    // can.
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.txt_sign_in), new EmailSignInClickListener(editText, editText2, subscriptionFragment, i2));
                    // Cancel uses DialogDismissListener with case 1; sign-in gets case 0 through
                    // i2.
                    builder.setNegativeButton(context.getString(R.string.txt_cancel), new DialogDismissListener(1));
                    builder.show();
                    break;
                }
                break;
            case 1:
                subscriptionFragment.dismiss();
                break;
            case 2:
                Context context2 = subscriptionFragment.getContext();
                // Falls back to a fixed English title when there is no context, so the dialog can
                // still open.
                String string = context2 != null ? context2.getString(R.string.txt_terms_of_service) : null;
                if (string == null) {
                    string = "Terms of service";
                }
                // showVideoDialog gets the title and a fixed terms address.
                subscriptionFragment.showVideoDialog(string, "https://studio.example/terms");
                break;
            default:
                Context context3 = subscriptionFragment.getContext();
                String string2 = context3 != null ? context3.getString(R.string.txt_privacy_policy) : null;
                if (string2 == null) {
                    string2 = "Privacy policy";
                }
                // Same pattern as case 2 with the privacy-policy title and address.
                subscriptionFragment.showVideoDialog(string2, "https://studio.example/policy");
                break;
        }
        // Every branch, including the one with no context, ends at this return.
        return n4.e.a;
    }
}
