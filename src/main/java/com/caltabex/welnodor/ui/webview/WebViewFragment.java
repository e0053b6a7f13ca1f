/*
 * Shows a titled web page in a bottom sheet that only the close button dismisses. onCreate reads
 * the URL and title from the arguments first, so both are set before onViewCreated uses them.
 * onCreateView inflates the layout and stores the binding, which onViewCreated then reads to open
 * the sheet fully and lock it. onViewCreated also sets the title, wires the close button, enables
 * JavaScript and loads the URL. onDestroy clears the binding.
 */
package com.caltabex.welnodor.ui.webview;

import app.binding.WebPageBinding;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.caltabex.welnodor.R;

import app.ui.AppUtilsKt;

import listeners.DismissListeners;

public final class WebViewFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_INT = 0;
    public WebPageBinding binding;
    /**
     * Stays null when there are no arguments, and then nothing is loaded; with arguments but no
     * URL key it becomes "" and is still passed to loadUrl.
     */
    public String url;
    /**
     * Starts as "" so the title TextView gets a non-null string even without arguments.
     */
    public String title = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_web_view, container, false);
        // i holds the ID being looked up, so the exception names the first missing child view.
        int i = R.id.btn_close;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.btn_close);
        if (imageView != null) {
            i = R.id.layout_toolbar;
            // The toolbar is only checked for presence and is not kept in the binding.
            if (((TableRow) ViewBindings.findChildViewById(inflate, R.id.layout_toolbar)) != null) {
                i = R.id.tv_title;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_title);
                if (textView != null) {
                    i = R.id.web_view;
                    WebView webView = (WebView) ViewBindings.findChildViewById(inflate, R.id.web_view);
                    if (webView != null) {
                        ConstraintLayout root = (ConstraintLayout) inflate;
                        this.binding = new WebPageBinding(root, imageView, textView, webView);
                        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // If the dialog is not a BottomSheetDialog, or is null, behavior stays null and the sheet
        // settings below are skipped.
        BottomSheetDialog bottomSheetDialog = dialog instanceof BottomSheetDialog ? (BottomSheetDialog) dialog : null;
        BottomSheetBehavior<FrameLayout> behavior = bottomSheetDialog != null ? bottomSheetDialog.getBehavior() : null;
        if (behavior != null) {
            // Skipping the collapsed state and opening expanded shows the sheet fully open.
            // Dragging is turned off, so it cannot be swiped down.
            behavior.setSkipCollapsed(true);
        }
        if (behavior != null) {
            behavior.setDraggable(false);
        }
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // Back presses and outside touches no longer dismiss the dialog.
        setCancelable(false);
        WebPageBinding binding = this.binding;
        // Each read of the mutable binding field is checked again; all of them rely on
        // onCreateView having stored it.
        Intrinsics.checkNotNull(binding);
        binding.titleText.setText(this.title);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.rootView.setOnClickListener(DismissListeners.DISMISS);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        ImageView imageView = binding.iconView;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.btnClose");
        // The close button gets a debounced listener, so rapid taps do not fire the action
        // repeatedly.
        AppUtilsKt.setDebouncedClickListener(imageView, new DismissDialogAction(this));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser.
        binding.webView.setWebViewClient(new WebViewClient());
        String str = this.url;
        if (str != null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.webView.loadUrl(str);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // getString falls back to "" when the key is absent.
            this.url = bundle.getString("URL_STRING", "");
            String string = bundle.getString("TITLE", "");
            Intrinsics.checkNotNullExpressionValue(string, "it.getString(TITLE, \"\")");
            this.title = string;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the binding reference lets the inflated view hierarchy be garbage collected.
        this.binding = null;
    }
}
