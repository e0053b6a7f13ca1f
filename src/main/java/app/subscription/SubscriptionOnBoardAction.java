/*
 * Zero-argument action whose caseIndex picks one of four things to do on a
 * SubscriptionOnBoardFragment: 0 builds and shows an email sign-in dialog, 1 calls closeScreen, 2
 * shows the terms of service and any other value shows the privacy policy, both through
 * showInfoDialog. The dialog's sign-in button goes to EmailSignInClickListener with case 1, so a
 * positive click signs in against this onboarding fragment. Every path returns n4.e.a.
 */
package app.subscription;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.onboarding.DialogDismissListener;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

public final class SubscriptionOnBoardAction implements b5.a {
    // Selects which action invoke() performs.
    public final int caseIndex;
    public final SubscriptionOnBoardFragment fragment;

    public SubscriptionOnBoardAction(SubscriptionOnBoardFragment subscriptionOnBoardFragment, int i) {
        this.caseIndex = i;
        this.fragment = subscriptionOnBoardFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        SubscriptionOnBoardFragment subscriptionOnBoardFragment = this.fragment;
        // i2 is 1 so EmailSignInClickListener takes its non-zero branch and casts to
        // SubscriptionOnBoardFragment.
        int i2 = 1;
        switch (i) {
            case 0:
                Context context = subscriptionOnBoardFragment.getContext();
                // Without a context no dialog is shown and invoke just returns.
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.txt_sign_in));
                    LinearLayout linearLayout = new LinearLayout(context);
                    // 1 stacks the labels and fields vertically.
                    linearLayout.setOrientation(1);
                    // 16dp in whole pixels, e.g. 42px at density 2.625, used for padding and the
                    // password label's top margin.
                    int applyDimension = (int) (16 * context.getResources().getDisplayMetrics().density);
                    linearLayout.setPadding(applyDimension, applyDimension, applyDimension, applyDimension);
                    TextView textView = new TextView(context);
                    textView.setText(context.getString(R.string.txt_email));
                    linearLayout.addView(textView);
                    EditText editText = new EditText(context);
                    editText.setHint(context.getString(R.string.txt_email));
                    // 32 is the email-address variation of the input type.
                    editText.setInputType(32);
                    // -7829368 is 0xFF888888, Color.GRAY, for the hint text.
                    editText.setHintTextColor(-7829368);
                    linearLayout.addView(editText);
                    TextView textView2 = new TextView(context);
                    textView2.setText(context.getString(R.string.txt_password));
                    // MATCH_PARENT width and WRAP_CONTENT height; the top margin keeps the
                    // password label clear of the email field.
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
                    // The builder never calls setCancelable(false), unlike the
                    // SubscriptionFragment dialog, so this dialog keeps the builder's default
                    // cancel behaviour.
                    builder.setView(linearLayout);
                    builder.setPositiveButton(context.getString(R.string.txt_sign_in), new EmailSignInClickListener(editText, editText2, subscriptionOnBoardFragment, i2));
                    // Cancel goes to DialogDismissListener with case 2, not the 1 used by the
                    // SubscriptionFragment dialog.
                    builder.setNegativeButton(context.getString(R.string.txt_cancel), new DialogDismissListener(2));
                    builder.show();
                    break;
                }
                break;
            case 1:
                subscriptionOnBoardFragment.closeScreen();
                break;
            case 2:
                Context context2 = subscriptionOnBoardFragment.getContext();
                // Uses a fixed English title when there is no context, so the terms can still be
                // shown.
                String string = context2 != null ? context2.getString(R.string.txt_terms_of_service) : null;
                if (string == null) {
                    string = "Terms of service";
                }
                // showInfoDialog receives the title and a fixed terms address.
                subscriptionOnBoardFragment.showInfoDialog(string, "https://studio.example/terms");
                break;
            default:
                Context context3 = subscriptionOnBoardFragment.getContext();
                String string2 = context3 != null ? context3.getString(R.string.txt_privacy_policy) : null;
                if (string2 == null) {
                    string2 = "Privacy policy";
                }
                // Same as case 2 but with the privacy-policy title and address.
                subscriptionOnBoardFragment.showInfoDialog(string2, "https://studio.example/policy");
                break;
        }
        // Every branch reaches this return, whether or not a dialog was shown.
        return n4.e.a;
    }
}
