/*
 * Hosts the onboarding flow. On setup it switches to dark system bars and places the first
 * onboarding page in its root layout through the child fragment manager. When its view is
 * destroyed it restores light bars. On resume it pops one child back stack entry if a pop was
 * requested while it was not resumed.
 */
package app.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.binding.SingleFrameBinding;

import com.caltabex.welnodor.base.BaseFragment;
import com.caltabex.welnodor.ui.onboading.OnBoardingFirstFragment;

import java.util.Objects;

import app.ui.AppUtilsKt;

public final class OnBoardingMainFragment extends BaseFragment<SingleFrameBinding> {
    /**
     * Nothing in this class sets it. onResume clears it before popping, so each request pops at
     * most one entry.
     */
    public boolean pendingPop;

    public OnBoardingMainFragment() {
        super();
    }

    @Override
    public final void initViews() {
        // The activity can be null while detached; the bars are then left as they are.
        androidx.fragment.app.FragmentActivity activity = getActivity();

        if (activity != null) {
            AppUtilsKt.applyDarkSystemBars(activity);
        }

        final OnBoardingFirstFragment pushFragment =
                new OnBoardingFirstFragment();

        final androidx.fragment.app.FragmentTransaction tx = getChildFragmentManager()
                .beginTransaction();

        a.c_2.g(tx, "childFragmentManager.beginTransaction()");
        // replace removes any fragment already in root_layout. The transaction is not added to the
        // back stack, so popBackStack cannot undo this first page.
        tx.replace(com.caltabex.welnodor.R.id.root_layout, pushFragment);
        tx.commit();
    }

    @Override
    public final androidx.viewbinding.ViewBinding inflateBinding(LayoutInflater inflater,
                                                                 ViewGroup container) {
        a.c_2.h(inflater, "inflater");

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View root = inflater.inflate(
                com.caltabex.welnodor.R.layout.fragment_on_boarding_main,
                container,
                false
        );
        Objects.requireNonNull(root, "rootView");

        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException.
        return new SingleFrameBinding((FrameLayout) root);
    }

    @Override
    public final void onDestroyView() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            // Bars are restored before the view is torn down, so leaving onboarding returns the
            // light style.
            AppUtilsKt.applyLightSystemBars(activity);
        }

        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (pendingPop) {
            pendingPop = false;
            getChildFragmentManager().popBackStack();
        }
    }
}
