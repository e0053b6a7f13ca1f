/*
 * A Producer for PremiumFragment whose caseIndex picks the action. Index 0 builds and shows an
 * email and password sign-in dialog in code. Index 1 closes the sheet. Index 2 and every higher
 * index show the terms or the policy page through showWebDialog with a localized title. Case 0
 * wires the dialog's confirm button to AuthDialogClickListener, which performs the actual sign-in.
 */
package app.premium;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltabex.welnodor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AuthMenuAction implements Function0<Unit> {
    public final int caseIndex;

    public final PremiumFragment owner;

    public AuthMenuAction(PremiumFragment premiumFragment, int i) {
        this.caseIndex = i;
        this.owner = premiumFragment;
    }

    @Override
    public final Unit invoke() {
        String title;
        switch (this.caseIndex) {
            case 0:
                PremiumFragment premiumFragment = this.owner;
                Context p = premiumFragment.getContext();
                // With no context from p, nothing is built and the action quietly does nothing.
                if (p != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(p);
                    builder.setTitle(p.getString(R.string.txt_sign_in));
                    LinearLayout linearLayout = new LinearLayout(p);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // Sixteen is scaled by screen density into pixels, e.g. density 3.0 gives 48.
                    // The result is used both for the padding on all sides and for the gap above
                    // the password label.
                    int i = (int) (16 * p.getResources().getDisplayMetrics().density);
                    linearLayout.setPadding(i, i, i, i);
                    TextView textView = new TextView(p);
                    textView.setText(p.getString(R.string.txt_email));
                    linearLayout.addView(textView);
                    EditText editText = new EditText(p);
                    editText.setHint(p.getString(R.string.txt_email));
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    editText.setHintTextColor(Color.GRAY);
                    linearLayout.addView(editText);
                    TextView textView2 = new TextView(p);
                    textView2.setText(p.getString(R.string.txt_password));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, i, 0, 0);
                    textView2.setLayoutParams(layoutParams);
                    linearLayout.addView(textView2);
                    EditText editText2 = new EditText(p);
                    editText2.setHint(p.getString(R.string.txt_password));
                    editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText2.setHintTextColor(Color.GRAY);
                    linearLayout.addView(editText2);
                    builder.setView(linearLayout);
                    // This builder is not cancelable; LoginMenuAction's is.
                    builder.setCancelable(false);
                    String string = p.getString(R.string.txt_sign_in);
                    // Index 0 makes the listener cast its owner to PremiumFragment and use its
                    // auth field, so it must be paired with this fragment type.
                    AuthDialogClickListener authDialogClickListener = new AuthDialogClickListener(editText, editText2, premiumFragment, 0);
                    builder.setPositiveButton(string, authDialogClickListener);
                    builder.setNegativeButton(p.getString(R.string.txt_cancel), (dialog, which) -> dialog.cancel());
                    builder.create().show();
                    break;
                }
                break;
            case 1:
                this.owner.dismissSheet();
                break;
            case 2:
                PremiumFragment premiumFragment2 = this.owner;
                Context p2 = premiumFragment2.getContext();
                // The English fallback keeps a title available when there is no context or
                // getString yields null.
                if (p2 == null || (title = p2.getString(R.string.txt_terms_of_service)) == null) {
                    title = "Terms of service";
                }
                premiumFragment2.showWebDialog(title, "https://app.example/terms");
                break;
            // Every index from 3 upward lands here and shows the policy page.
            default:
                PremiumFragment premiumFragment3 = this.owner;
                Context p3 = premiumFragment3.getContext();
                if (p3 == null || (title = p3.getString(R.string.txt_privacy_policy)) == null) {
                    title = "Privacy policy";
                }
                premiumFragment3.showWebDialog(title, "https://app.example/policy");
                break;
        }
        return Unit.INSTANCE;
    }
}
