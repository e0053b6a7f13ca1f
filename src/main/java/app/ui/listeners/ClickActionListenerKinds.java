/*
 * Handles clicks for several unrelated views through one listener: the action number chosen at
 * construction decides which type the target is cast to and what runs. These are the actions of
 * the R8-merged app.ui.listeners.ClickActionListener that the built app never makes: 1 closes a
 * date picker, 2 to 5 drive media3 player settings and track menus, 6 starts overflow animations,
 * 7 clears a search field, 8 forwards to a tap detector, and every other value toggles password
 * visibility. No built view sets them, and they name library internals that no file or library
 * here has (d5, k5, o3, u2, ui.touch's PasswordField and SearchField, Material's obfuscated date
 * picker m_2; ui.touch.TapDetector has no t()). Action 0, the rating sheet's review request, is
 * built in ClickActionListener. Left out of the build (left-out.txt).
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.j_2;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.m_2;
import com.caltabex.welnodor.R;

import d5.PlayerFragment;
import d5.PlayerOption;
import d5.OverflowMenu;
import d5.TrackItemHolder;

import k5.TrackListAdapter;

import ui.touch.PasswordField;
import ui.touch.SearchField;
import ui.touch.TapDetector;

import o3.TrackParameters;
import o3.TrackParametersBuilder;

import u2.Player;

import app.callbacks.Pipeline;

public final class ClickActionListenerKinds implements View.OnClickListener {
    /**
     * Fixed per listener; any value above 8 or below 0 reaches the password branch.
     */
    public final int action;
    public final Object target;

    public ClickActionListenerKinds(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 1:
                m_2 picker = (m_2) this.target;
                picker.m0();
                throw null;
            case 2:
                PlayerFragment playerFragment = (PlayerFragment) this.target;
                // Passes the negation of the current i1 flag, so repeated clicks alternate between
                // true and false.
                playerFragment.o(!playerFragment.i1);
                return;
            case 3:
                PlayerFragment playerFragment2 = ((PlayerOption) this.target).fragment;
                Player player = playerFragment2.player;
                if (player != null) {
                    j_2 basePlayer = (j_2) player;
                    // Nothing changes unless o(29) holds; otherwise the click returns without
                    // dismissing the dialog.
                    if (basePlayer.o(29)) {
                        TrackParameters trackParameters = (TrackParameters) ((Pipeline) playerFragment2.player).getSession();
                        Player player2 = playerFragment2.player;
                        // The builder starts from the current session parameters, so only the
                        // changes made by b(1) and i(1, false) differ in the set that replaces
                        // them.
                        TrackParametersBuilder builder = new TrackParametersBuilder(trackParameters);
                        builder.b(1);
                        builder.i(1, false);
                        ((Pipeline) player2).setSession(builder.a());
                        // Row 1 of the track-name list is relabelled with the auto string before
                        // the dialog closes, so the menu reflects the new selection.
                        playerFragment2.trackNames.e[1] = playerFragment2.getResources().getString(R.string.exo_track_selection_auto);
                        playerFragment2.dialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                TrackItemHolder trackItemHolder = (TrackItemHolder) this.target;
                PlayerFragment playerFragment3 = trackItemHolder.x;
                TrackListAdapter trackListAdapter = trackItemHolder.s;
                RecyclerView recyclerView = trackItemHolder.r;
                // The position stays -1 unless the holder's adapter and recycler are both set, the
                // recycler has an adapter, H finds the holder, and that adapter is the holder's
                // own. A holder found at position 1 of its own adapter opens the speed option,
                // while one whose adapter differs resolves to -1 and only dismisses the dialog.
                int i = -1;
                if (trackListAdapter != null && recyclerView != null) {
                    TrackListAdapter adapter = recyclerView.getAdapter();
                    if (adapter != null && (i = trackItemHolder.r.H(trackItemHolder)) != -1 && trackItemHolder.s != adapter) {
                        i = -1;
                    }
                }
                View view2 = playerFragment3.A0;
                if (i == 0) {
                    // getClass() throws NullPointerException here when A0 is null, before e
                    // receives it.
                    view2.getClass();
                    playerFragment3.e(playerFragment3.qualityOption, view2);
                    return;
                } else if (i == 1) {
                    view2.getClass();
                    playerFragment3.e(playerFragment3.speedOption, view2);
                    return;
                } else {
                    playerFragment3.dialog.dismiss();
                    return;
                }
            case 5:
                PlayerFragment playerFragment4 = ((PlayerOption) this.target).fragment;
                Player player3 = playerFragment4.player;
                if (player3 != null) {
                    j_2 basePlayer2 = (j_2) player3;
                    if (basePlayer2.o(29)) {
                        TrackParameters trackParameters2 = (TrackParameters) ((Pipeline) playerFragment4.player).getSession();
                        Player player4 = playerFragment4.player;
                        TrackParametersBuilder builder2 = new TrackParametersBuilder(trackParameters2);
                        // Same guarded pattern as the auto-selection branch, but it applies b(3)
                        // with d, f and h, and leaves the track labels unchanged.
                        builder2.b(3);
                        builder2.d();
                        builder2.f();
                        builder2.h();
                        ((Pipeline) player4).setSession(builder2.a());
                        playerFragment4.dialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 6:
                OverflowMenu overflowMenu = (OverflowMenu) this.target;
                // g runs for every click; only the show and hide ids then start an animator.
                overflowMenu.g();
                if (view.getId() == R.id.exo_overflow_show) {
                    overflowMenu.q.start();
                    return;
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    overflowMenu.r.start();
                    return;
                } else {
                    return;
                }
            case 7:
                SearchField searchField = (SearchField) this.target;
                EditText editText = searchField.i;
                // With no edit text the click does nothing and p is not called; otherwise the text
                // is cleared before p runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    searchField.p();
                    return;
                }
                return;
            case 8:
                ((TapDetector) this.target).t();
                return;
            default:
                PasswordField passwordField = (PasswordField) this.target;
                TextView textView = passwordField.f;
                if (textView != null) {
                    // The selection end is read before the transformation is swapped and restored
                    // afterwards, so the cursor keeps its place. A negative value means there is
                    // no selection, and it is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordField.f;
                    // If a password transformation is applied, it is removed so the text shows;
                    // any other state, including none, puts the password mask on.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordField.f.setTransformationMethod(null);
                    } else {
                        passwordField.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordField.f.setSelection(selectionEnd);
                    }
                    passwordField.p();
                    return;
                }
                return;
        }
    }
}
