/*
 * Receives the outcome of a CameraX image capture for the camera fragment and decides where the
 * app goes next. Both outcomes hide the loading indicator first. On success, light system bars are
 * applied and one of three routes is taken, chosen by the fragment's isCallback and isFromMain
 * flags.
 */
package app.ui.dialog;

import android.os.Bundle;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionInflater;

import a.c_2;

import com.caltabex.welnodor.R;
import com.caltabex.welnodor.model.ThemeData;
import com.caltabex.welnodor.ui.camera.CameraFragment;
import com.caltabex.welnodor.ui.generate.GenerateFragment;
import com.caltabex.welnodor.ui.main.MainActivity;

import k2.d_2;

import filter.FilterDetailFragment;

import app.ui.AppUtilsKt;

public final class ImageSaveCallback implements ImageCapture.OnImageSavedCallback {
    public final CameraFragment cameraFragment;

    public ImageSaveCallback(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override // androidx.camera.core.ImageCapture.OnImageSavedCallback
    public final void onError(ImageCaptureException imageCaptureException) {
        c_2.h(imageCaptureException, "exc");
        this.cameraFragment.hideLoading();
    }

    @Override // androidx.camera.core.ImageCapture.OnImageSavedCallback
    public final void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
        c_2.h(outputFileResults, "output");
        this.cameraFragment.hideLoading();
        CameraFragment cameraFragment = this.cameraFragment;
        FragmentActivity activity = cameraFragment.getActivity();
        if (activity != null) {
            AppUtilsKt.applyLightSystemBars(activity);
        }
        // Callback mode: cameraListener is notified with null, then a FilterDetailFragment parent
        // is told the photo was captured. With any other parent, only the listener hears of it.
        if (cameraFragment.isCallback) {
            d_2 listener = cameraFragment.cameraListener;
            if (listener != null) {
                listener.h(null);
            }
            Fragment parentFragment = cameraFragment.getParentFragment();
            FilterDetailFragment filterDetailFragment = parentFragment instanceof FilterDetailFragment ? (FilterDetailFragment) parentFragment : null;
            if (filterDetailFragment != null) {
                filterDetailFragment.onPhotoCaptured();
                return;
            }
            return;
        }
        // Not opened from main: a new GenerateFragment that carries only the theme is pushed onto
        // MainActivity's back stack. Its photo and gallery data are null and both flags are false,
        // so Back returns to the camera.
        if (!cameraFragment.isFromMain) {
            ThemeData themeData = cameraFragment.themeData;
            GenerateFragment generateFragment = new GenerateFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PHOTO_DATA", null);
            bundle.putSerializable("THEME_DATA", themeData);
            bundle.putSerializable("GALLERY_DATA", null);
            bundle.putBoolean("RESULT_ADVANCE", false);
            bundle.putBoolean("IS_FROM_MAIN", false);
            generateFragment.setArguments(bundle);
            FragmentActivity hostActivity = cameraFragment.getActivity();
            // When the host is not MainActivity nothing is shown, although loading has already
            // been hidden.
            MainActivity mainActivity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
            if (mainActivity != null) {
                FragmentTransaction beginTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                c_2.g(beginTransaction, "supportFragmentManager.beginTransaction()");
                beginTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
                generateFragment.setEnterTransition(TransitionInflater.from(mainActivity).inflateTransition(R.transition.slide_right));
                // Using add rather than replace keeps the camera fragment underneath the new
                // screen.
                beginTransaction.add(R.id.root_layout, generateFragment);
                beginTransaction.addToBackStack(null);
                beginTransaction.commit();
                return;
            }
            return;
        }
        // Opened from main: the FilterDetailFragment parent receives the theme with a null second
        // argument. With any other parent, nothing happens.
        Fragment parentFragment2 = cameraFragment.getParentFragment();
        FilterDetailFragment filterDetailFragment2 = parentFragment2 instanceof FilterDetailFragment ? (FilterDetailFragment) parentFragment2 : null;
        if (filterDetailFragment2 != null) {
            filterDetailFragment2.onPhotoCapturedWithTheme(cameraFragment.themeData, null);
        }
    }
}
