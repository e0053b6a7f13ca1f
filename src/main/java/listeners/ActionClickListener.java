/*
 * Routes a click to one of three fragment actions chosen by the type code given at construction,
 * casting the stored fragment to the class that code expects. Type 0 clears the plan selection on
 * the onboarding subscription fragment. Type 1 closes the feedback confirmation dialog, notifies
 * its callback, and opens an email chooser addressed to the dialog's email. Any other type
 * replaces the feedback dialog with a rating dialog. A fragment of the wrong class for its code
 * fails with ClassCastException when clicked.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.ui.subscriptions.SubscriptionOnBoardFragment;

import app.feedback.FeedbackConfirmDialog;
import app.feedback.FeedbackDialog;
import app.feedback.RateDialog;

import functions.Callback;

import reflect.KClassKey;
import reflect.KClassLookup;

import results.DialogResult;

import runtime.NullChecks;

public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public ActionClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                SubscriptionOnBoardFragment onBoardFragment = (SubscriptionOnBoardFragment) fragment;
                int default_index = SubscriptionOnBoardFragment.INITIAL_STATE;
                NullChecks.checkParameterNotNull(onBoardFragment, "this$0");
                onBoardFragment.setPlanSelected(false);
                return;
            case 1:
					FeedbackConfirmDialog confirmDialog = (FeedbackConfirmDialog) fragment;
					int defaultFlags = FeedbackConfirmDialog.DEFAULT_FLAGS;
					NullChecks.checkParameterNotNull(confirmDialog, "this$0");

					// The dialog is dismissed and its callback notified before the chooser is
					// started, so the callback runs whatever the user picks.
					confirmDialog.dismiss();

					Callback<DialogResult, DialogResult> callback = confirmDialog.callback;
					if (callback != null) {
						callback.invoke(DialogResult.INSTANCE);
					}

					// EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
					// a one-element array.
					String[] to = {confirmDialog.email};

					String subject = confirmDialog.getString(R.string.app_name);
					NullChecks.checkValueNotNull(subject, "getString(R.string.app_name)");

					String message = "";

					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, message);

					// The mailto URI repeats the address, subject and empty body for apps that
					// read only the data URI; Uri.encode escapes characters such as spaces in the
					// subject.
					String uriText = "mailto:" + confirmDialog.email +
						"?subject=" + Uri.encode(subject) +
						"&body=" + Uri.encode(message);

					Uri emailUri = Uri.parse(uriText);

					Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
					sendIntent.setData(emailUri);
					// The selector limits the chooser to apps that handle mailto, while the extras
					// on the outer intent still carry the message fields.
					emailIntent.setSelector(sendIntent);

					confirmDialog.startActivity(Intent.createChooser(emailIntent, "Send email"));
					return;
            default:
				FeedbackDialog feedbackDialog = (FeedbackDialog) fragment;
				int defaultFlags2 = FeedbackDialog.DEFAULT_FLAGS;
				NullChecks.checkParameterNotNull(feedbackDialog, "this$0");

				// Carries the review manager, activity and callback over from the feedback dialog
				// to the new rating dialog.
				RateDialog.RateArgs args = new RateDialog.RateArgs();
				args.reviewManager = feedbackDialog.reviewManager;
				args.activity = feedbackDialog.activity;
				args.callback = feedbackDialog.callback;

				RateDialog dialog = new RateDialog(args);
				// The rating dialog goes on the parent fragment manager, tagged with
				// FeedbackConfirmDialog's class key, before the feedback dialog closes on the next
				// line.
				dialog.show(feedbackDialog.getParentFragmentManager(), ((KClassKey) KClassLookup.kClassOf(FeedbackConfirmDialog.class)).getTag());
				feedbackDialog.dismiss();
        }
    }
}
