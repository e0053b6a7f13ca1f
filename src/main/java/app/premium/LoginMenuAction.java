/*
 * Counterpart of AuthMenuAction for PremiumFragment2. Index 0 builds the same email and password
 * sign-in dialog, index 1 calls onPurchaseFinished, and index 2 and above open the terms or the
 * policy page through openWebPage. The dialog's confirm button hands off to
 * AuthDialogClickListener with index 1, which routes sign-in through PremiumFragment2's
 * firebaseAuth.
 */
package app.premium;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltabex.welnodor.R;

import onboarding.CancelAction;

import app.util3.UnitValue;

import functions.Producer;

public final class LoginMenuAction implements Producer {
    public final int caseIndex;

    public final PremiumFragment2 owner;

    public LoginMenuAction(PremiumFragment2 premiumFragment2, int i) {
        this.caseIndex = i;
        this.owner = premiumFragment2;
    }

    @Override
    public final Object invoke() {
        String title;
        switch (this.caseIndex) {
            case 0:
                PremiumFragment2 premiumFragment2 = this.owner;
                Context p = premiumFragment2.p();
                // With no context from p, nothing is built and the action quietly does nothing.
                if (p != null) {
                    e.f builder = new e.f(p);
                    builder.setTitle(p.getString(R.string.txt_sign_in));
                    LinearLayout linearLayout = new LinearLayout(p);
                    linearLayout.setOrientation(1);
                    // Sixteen is scaled by screen density, e.g. density 2.0 gives 32 pixels. The
                    // result is reused for the layout padding and the top margin of the password
                    // label.
                    int i = (int) (16 * p.getResources().getDisplayMetrics().density);
                    linearLayout.setPadding(i, i, i, i);
                    TextView textView = new TextView(p);
                    textView.setText(p.getString(R.string.txt_email));
                    linearLayout.addView(textView);
                    EditText editText = new EditText(p);
                    editText.setHint(p.getString(R.string.txt_email));
                    editText.setInputType(32);
                    editText.setHintTextColor(-7829368);
                    linearLayout.addView(editText);
                    TextView textView2 = new TextView(p);
                    textView2.setText(p.getString(R.string.txt_password));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.setMargins(0, i, 0, 0);
                    textView2.setLayoutParams(layoutParams);
                    linearLayout.addView(textView2);
                    EditText editText2 = new EditText(p);
                    editText2.setHint(p.getString(R.string.txt_password));
                    editText2.setInputType(129);
                    editText2.setHintTextColor(-7829368);
                    linearLayout.addView(editText2);
                    builder.setView(linearLayout);
                    String string = p.getString(R.string.txt_sign_in);
                    // Index 1 makes the listener cast its owner to PremiumFragment2; passing 0
                    // here would fail that cast when the button is clicked.
                    AuthDialogClickListener authDialogClickListener = new AuthDialogClickListener(editText, editText2, premiumFragment2, 1);
                    e.b_2 alertParams = builder.a;
                    alertParams.f = string;
                    alertParams.g = authDialogClickListener;
                    String string2 = p.getString(R.string.txt_cancel);
                    // The cancel action is built with 2, where AuthMenuAction uses 1.
                    CancelAction cancelAction = new CancelAction(2);
                    alertParams.h = string2;
                    alertParams.i = cancelAction;
                    builder.create().show();
                    break;
                }
                break;
            case 1:
                this.owner.onPurchaseFinished();
                break;
            case 2:
                PremiumFragment2 premiumFragment22 = this.owner;
                Context p2 = premiumFragment22.p();
                // The English fallback keeps a title available when there is no context or
                // getString yields null.
                if (p2 == null || (title = p2.getString(R.string.txt_terms_of_service)) == null) {
                    title = "Terms of service";
                }
                premiumFragment22.openWebPage(title, "https://app.example/terms");
                break;
            // Every index from 3 upward lands here and opens the policy page.
            default:
                PremiumFragment2 premiumFragment23 = this.owner;
                Context p3 = premiumFragment23.p();
                if (p3 == null || (title = p3.getString(R.string.txt_privacy_policy)) == null) {
                    title = "Privacy policy";
                }
                premiumFragment23.openWebPage(title, "https://app.example/policy");
                break;
        }
        return UnitValue.instance;
    }
}
